/*
 * Builds the account screen, which shows the pay ID from the session store, the passport link
 * status, and buttons for linking a passport or withdrawing. onViewCreated restores Icepick state
 * and creates the presenter once per fragment instance, then reattaches it to each new view. It
 * then fills the subtitle from the saved text, the AppData status or a presenter check.
 * onPassportStatus takes the presenter's answers and updates both the subtitle and AppData. The
 * passport screen returns its ID as a fragment result under REQUEST_KEY_MUJI_PASSPORT, and a
 * timeout sends an empty result under the caller's requestKey before popping the back stack.
 */
package com.velnebex.smartcashier.screen.accountinfo

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.AppData
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.presenter.AccountPresenter
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.withdrawal.WithdrawalViewFragment
import app.checkout.AccountView
import app.checkout.TimeoutListener
import app.binding.AccountInfoViewBinding
import icepick.Icepick
import icepick.State
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber
import app.passport.MujiPassportFragment
import app.auth.SessionStore

class AccountInfoViewFragment : BaseFragment(R.layout.account_info_view), AccountView, TimeoutListener {

    // The binding is created once per view and kept in the view's tags, keyed by the property name
    private val binding by object : ReadOnlyProperty<Fragment, AccountInfoViewBinding> {
        /**
         * Every read goes through requireView, so touching binding before the view exists or after
         * it is destroyed throws. The tag cache belongs to the view, so each new view gets a fresh
         * binding from the generated static bind(View), called by reflection.
         */
        override fun getValue(thisRef: Fragment, property: KProperty<*>): AccountInfoViewBinding {
            val cached = requireView().getTag(property.name.hashCode()) as? AccountInfoViewBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            val created = AccountInfoViewBinding::class.java.getMethod("bind", View::class.java)
                    .invoke(null, view) as AccountInfoViewBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }
    private var presenter: AccountPresenter? = null

    /** The host fragment manager of BaseFragment, under the name this screen uses. */
    private var mainFragmentManager: FragmentManager?
        get() = hostFragmentManager
        set(value) {
            hostFragmentManager = value
        }

    /**
     * Holds the fully formatted subtitle text, not the raw ID, so after Icepick restores it,
     * onViewCreated can show it directly without asking AppData or the presenter.
     */
    @JvmField
    @State
    var mMujiPassportId: String? = null

    @JvmField
    @State
    var mReceiptPrinting = false

    /**
     * Read from the arguments on every access, so a fragment not built through newInstance throws
     * on timeout or on a withdrawal tap.
     */
    private val requestKey: String
        get() = arguments?.getString(ARG_REQUEST_KEY) ?: throw IllegalArgumentException("$ARG_REQUEST_KEY must be set.")

    /**
     * Starts at ERROR. onLinkClick blocks taps only while this is LOADING.
     */
    private var passportIdStatus = AccountPresenter.MujiPassportIdStatus.ERROR

    private fun showMujiPassportId(mujiPassportId: String?) {
        // 4桁でスペース
        val passportId = mujiPassportId?.replace("(.{4})".toRegex(), "$1 ")
        mMujiPassportId = resources.getString(R.string.AccountInfoView_linkMujiPassport_subtitle_text, passportId)
        binding.linkMujiPassportSubtitle.text = mMujiPassportId
    }

    private fun showStoreInfo() {
        binding.mujiPayIdText.text = SessionStore.Companion.obtain(requireContext()).formattedPayId
    }

    override fun getTitle(): String =
        getString(R.string.AccountInfoView_title)

    override fun onTimeout() {
        // The empty bundle reaches whichever listener is registered for requestKey before this
        // screen leaves the back stack.
        setFragmentResult(requestKey, bundleOf())
        mainFragmentManager?.popBackStack()
    }

    override fun onAuthMethod(authMethod: AuthMethod) = Unit

    override fun showError(mujiError: MujiError) {
        Timber.d("showError")
        (activity as MainActivity?)?.showError(mujiError)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is kept for the next view, but it is detached here so its callbacks cannot
        // reach a binding whose view is gone.
        presenter?.setView(null)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        // This must run before the mMujiPassportId check below, or subtitle text saved before
        // recreation would be ignored.
        Icepick.restoreInstanceState(this, savedInstanceState)
        showStoreInfo()
        // The presenter is null only on the first view of this instance, so mainFragmentManager is
        // also assigned only then.
        if (presenter == null) {
            val activity = activity
            if (activity != null) {
                presenter = AccountPresenter(activity)
                presenter!!.setView(this)
            }
            mainFragmentManager = activity?.supportFragmentManager
        }
        // onDestroyView detached the kept presenter, so each new view attaches it again.
        presenter?.setView(this)
        // Saved text wins over AppData. A status of neither LINK nor NOT_LINK, including a null
        // AppData, shows the not-linked text and asks the presenter, whose answer arrives in
        // onPassportStatus.
        if (mMujiPassportId != null) {
            binding.linkMujiPassportSubtitle.text = mMujiPassportId
        } else when (AppData.Companion.getInstance()?.getPassportIdStatus()) {
            AppData.MujiPassportIdStatus.LINK -> {
                val id = AppData.MujiPassportIdStatus.Companion.getLinkedPassportId()
                showMujiPassportId(id)
            }
            AppData.MujiPassportIdStatus.NOT_LINK -> binding.linkMujiPassportSubtitle.setText(R.string.AppMessage_account_notLinkMujiPassport)
            else -> {
                binding.linkMujiPassportSubtitle.setText(R.string.AppMessage_account_notLinkMujiPassport)
                presenter?.checkPassportLink()
            }
        }

        setFragmentResultListener(REQUEST_KEY_MUJI_PASSPORT) { _, result ->
            val mujiPassportId = result.getString("mujiPassportId")
            // A result without an ID leaves both the subtitle and AppData unchanged.
            if (mujiPassportId != null) {
                showMujiPassportId(mujiPassportId)
                AppData.MujiPassportIdStatus.Companion.linkPassportId(mujiPassportId)
            }
        }

        binding.linkMujiPassport.setOnClickListener(::onLinkClick)
        binding.withdrawal.setOnClickListener(::onWithdrawalClick)
    }

    private fun onLinkClick(view: View?) {
        if (passportIdStatus == AccountPresenter.MujiPassportIdStatus.LOADING) return
        val mujiPassportFragment = MujiPassportFragment.newInstance(REQUEST_KEY_MUJI_PASSPORT)
        mainFragmentManager?.beginTransaction()
                ?.add(R.id.main, mujiPassportFragment, mujiPassportFragment.javaClass.name)
                ?.addToBackStack(mujiPassportFragment.javaClass.name)
                ?.commit()
    }

    private fun onWithdrawalClick(view: View?) {
        // Passes on this screen's own requestKey, so the withdrawal screen reports to the same
        // listener.
        val withdrawalViewFragment = WithdrawalViewFragment.newInstance(requestKey)
        mainFragmentManager?.beginTransaction()
                ?.add(R.id.main, withdrawalViewFragment, withdrawalViewFragment.javaClass.name)
                ?.addToBackStack(withdrawalViewFragment.javaClass.name)
                ?.commit()
    }

    override fun onPassportStatus(status: AccountPresenter.MujiPassportIdStatus?, mujiPassportId: String?) {
        // A null status keeps the previous one. For example, after LINK, a null status with a new
        // ID reruns the LINK branch with that ID.
        passportIdStatus = status ?: passportIdStatus
        when (passportIdStatus) {
            AccountPresenter.MujiPassportIdStatus.LOADING -> binding.linkMujiPassportSubtitle.setText(R.string.AppMessage_account_loadingMujiPassportId)
            AccountPresenter.MujiPassportIdStatus.LINK -> {
                showMujiPassportId(mujiPassportId)
                // Persisting the ID lets the next onViewCreated take the LINK branch without a
                // presenter call.
                AppData.MujiPassportIdStatus.Companion.linkPassportId(mujiPassportId)
            }
            AccountPresenter.MujiPassportIdStatus.NO_LINK -> {
                binding.linkMujiPassportSubtitle.setText(R.string.AppMessage_account_notLinkMujiPassport)
                // Only LINK and NO_LINK write to AppData. LOADING and ERROR change just the
                // subtitle.
                AppData.Companion.getInstance()?.setPassportIdStatus(AppData.MujiPassportIdStatus.NOT_LINK)
            }
            AccountPresenter.MujiPassportIdStatus.ERROR -> binding.linkMujiPassportSubtitle.setText(R.string.AccountInfoView_linkMujiPassport_subtitle_error)
        }
    }

    companion object {
        private const val ARG_REQUEST_KEY = "requestKey"
        private const val REQUEST_KEY_MUJI_PASSPORT = "mujiPassportRequestKey"

        /**
         * The requestKey is stored in the arguments, where requestKey reads it, so it survives the
         * fragment being recreated.
         */
        fun newInstance(requestKey: String) : AccountInfoViewFragment {
            val account = AccountInfoViewFragment()
            val args = Bundle()
            args.putString(ARG_REQUEST_KEY, requestKey)
            account.arguments = args
            return account
        }
    }
}
