/*
 * Shows the start screen and routes its events through a TopPresenter, which answers through the
 * TopView methods. Depending on the answer, the screen shows an error, hides the start button,
 * opens the walkthrough or hands over to the tab screen. On a root terminal the start button is
 * hidden and no presenter is ever made, so the screen does nothing further. Otherwise the
 * presenter is made once per fragment instance, started on each resume and detached in onDestroy.
 */
package app.top

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import base.BaseFragment
import app.binding.TopBinding
import app.checkout.TopPresenter
import app.checkout.TopView
import tab.TabFragment
import app.walkthrough.WalkThroughFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import timber.log.Timber
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TopFragment : BaseFragment(R.layout.top_view), TopView {

    /**
     * Uses the same tag-cached binding as the terms screen: it is created once per view and reused
     * on later accesses.
     */
    private val binding: TopBinding by object : ReadOnlyProperty<Fragment, TopBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): TopBinding {
            // ビューのタグにキャッシュ済みのバインディングがあれば再利用する
            val cached = requireView().getTag(property.name.hashCode()) as? TopBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            val created = TopBinding::class.java
                .getMethod("bind", View::class.java)
                .invoke(null, view) as TopBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }
    /**
     * The null check in onViewCreated keeps one presenter across view recreations.
     */
    private var presenter: TopPresenter? = null

    private fun onRootClick(view: View?) {
        this.presenter?.onContinue()
    }

    /**
     * Closing the error dialog asks the presenter to fetch the key again, passing true.
     */
    private fun onDialogDismissed(di: DialogInterface?) {
        this.presenter?.fetchVeritransApiKey(true)
    }

    /**
     * If dismissOnClose is false, the activity shows the error; if true, a dialog is shown whose
     * dismissal starts the refetch. Nothing happens without an activity.
     */
    override fun showErrorMessage(error: MujiError, dismissOnClose: Boolean) {
        Timber.d("showError")

        if (!dismissOnClose) {
            (activity as MainActivity?)?.showError(error)
        } else {
            (activity as MainActivity?)?.showErrorDialog(error, {di: DialogInterface? -> onDialogDismissed(di)})
        }
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        Timber.d("setupViews")
        // Passing true changes nothing, so a hidden button stays hidden.
        if (!isEnabled) {
            binding.topStartButton.isInvisible = true
        }
    }

    override fun showInputScreen() {
        Timber.d("showWalkThroughView")
        val fragment = WalkThroughFragment.newInstance(isTutorial = true)

        getHostFragmentManager()
            ?.beginTransaction()
            ?.replace(R.id.main, fragment)
            ?.commit()
    }

    /**
     * Adds the tab screen to R.id.tab and removes this fragment in two separate transactions.
     * Nothing happens without a host manager.
     */
    override fun close() {
        Timber.d("showTabView")
        val manager = getHostFragmentManager()
        if (manager != null) {
            manager
                .beginTransaction()
                .add(R.id.tab, TabFragment())
                .commit()
            manager
                .beginTransaction()
                .remove(this)
                .commit()
        }
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * Clears the presenter's view so later results do not reach this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")

        presenter?.apply {
            setView(null)
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")

        // Runs on every return to the foreground; it is skipped on a root terminal, where there is
        // no presenter.
        presenter?.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        arguments?.let {
            val isRootTerminal = it.getBoolean("isRootTerminal")
            if (isRootTerminal) {
                Timber.w("Root terminal.")
                binding.topStartButton.isInvisible = true
                // Returning here also skips the click listener, so the hidden button is left
                // without a handler.
                return // ルート端末の場合はボタンを消しておく
            }
        }

        if (this.presenter == null) {
            this.presenter = TopPresenter(requireContext()).also {
                it.setView(this)
            }
            setHostFragmentManager(activity?.supportFragmentManager)
        }

        binding.topStartButton.setOnClickListener { onRootClick(it) }
        // The presenter may answer through setSubmitEnabled.
        presenter?.updateSubmitState()
    }

    companion object {
        fun newInstance(isRootTerminal: Boolean): TopFragment {
            val fragment = TopFragment()
            val args = Bundle()
            args.putBoolean("isRootTerminal", isRootTerminal)
            fragment.arguments = args
            return fragment
        }
    }
}
