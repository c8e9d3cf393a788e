/*
 * Collects a passport ID, regrouping the digits into blocks of four as the user types, and hands
 * the ID to a presenter to link it. The presenter answers through showText on success or showError
 * on failure, and a timeout ends the screen early. The caller gets the outcome as a fragment
 * result under the request key given to newInstance: a bundle holding mujiPassportId on success,
 * or an empty bundle on timeout. If success arrives while the fragment is paused, the back stack
 * pop waits until onResume. The keyboard is hidden on pause and shown again on resume.
 */
package app.passport

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import util.KeyboardUtils
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import base.BaseFragment
import timber.log.Timber
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.binding.MujiPassportViewBinding
import app.checkout.MujiPassportPresenter
import app.checkout.MujiPassportView
import app.checkout.TimeoutListener

class MujiPassportFragment : BaseFragment(R.layout.muji_passport_view), MujiPassportView,
    TextWatcher,
    TimeoutListener {
    // Binds through the binding's static bind method looked up by name and caches the result in a view tag
    private val binding by object : ReadOnlyProperty<Fragment, MujiPassportViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): MujiPassportViewBinding {
            (requireView().getTag(property.name.hashCode()) as? MujiPassportViewBinding)?.let { return it }
            val view = requireView()
            val created = MujiPassportViewBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, view) as MujiPassportViewBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }

    /**
     * Created once, the first time the view is created, and kept across later view recreations of
     * the same fragment instance; its view is cleared in onDestroy.
     */
    private var presenter: MujiPassportPresenter? = null
    private var paused = false
    /**
     * Set when showText runs while paused, so the pop happens in onResume instead.
     */
    private var pendingDismiss = false
    private var inputMethodManager: InputMethodManager? = null

    companion object {
        fun newInstance(requestKey: String) = MujiPassportFragment().apply {
            arguments = Bundle().apply {
                putString("requestKey", requestKey)
            }
        }
    }

    override fun getTitle(): String {
        return getString(R.string.MujiPassportView_title)
    }

    /**
     * Read each time a result is sent, so a fragment built without newInstance throws only when it
     * first reports a result.
     */
    private val requestKey
        get() = arguments?.getString("requestKey")
            ?: throw IllegalArgumentException("requestKey must be set.")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        bindListeners()

        // The guard stops a recreated view from building a second presenter; the host fragment
        // manager is also set only on this first pass.
        if (presenter == null) {
            presenter = MujiPassportPresenter().apply {
                setView(this@MujiPassportFragment)
            }
            setHostFragmentManager(activity?.supportFragmentManager)
        }

        // The non-null assertion throws if the inflated layout has no view with this id.
        view.findViewById<View>(R.id.titleBorderLine)!!.visibility = View.GONE
        binding.linkButton.setText(R.string.MujiPassportView_link_text)
        binding.mujiPassportIdTextField.addTextChangedListener(this)
        binding.mujiPassportIdTextField.requestFocus()
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private fun bindListeners() {
        binding.linkButton.setOnClickListener { onSubmitClicked() }
    }

    private fun onSubmitClicked() {
        // Spaces are stripped, so the display grouping from afterTextChanged never reaches the
        // presenter; a blank field shows a dialog that can only be closed with its OK button.
        val id =
            binding.mujiPassportIdTextField.text.toString().replace(" ", "")
        if (!TextUtils.isEmpty(id)) {
            presenter?.linkPassport(id)
        } else {
            val builder = android.app.AlertDialog.Builder(activity)
            builder.setMessage(R.string.AppMessage_linkMujiPassport_validationError)
                .setPositiveButton(R.string.Shared_OK, null)
            builder.setCancelable(false)
            builder.show()
        }
    }

    private fun sendEmptyResult() = setFragmentResult(requestKey, bundleOf())
    private fun sendResult(id: String) = setFragmentResult(requestKey, bundleOf("mujiPassportId" to id))

    override fun onTimeout() {
        // The empty bundle has no mujiPassportId key, which lets the listener tell a timeout from
        // a link result.
        sendEmptyResult()
        getHostFragmentManager()?.popBackStack()
    }

    override fun afterTextChanged(s: Editable) {
        // setText below fires the watcher again, so the listener is detached first to stop it from
        // calling itself.
        binding.mujiPassportIdTextField.removeTextChangedListener(this)
        var passportId = s.toString().replace(" ", "")
        // Worked example: "123456789" becomes "1234 5678 9". "12345678" becomes "1234 5678 ",
        // whose length of 10 is a multiple of 5, so the trailing space is cut. The length is a
        // multiple of 5 exactly when the digit count is a multiple of 4.
        passportId = passportId.replace("(.{4})".toRegex(), "$1 ")
        if (passportId.isNotEmpty() && passportId.length % 5 == 0) {
            passportId = passportId.substring(0, passportId.length - 1)
        }
        binding.mujiPassportIdTextField.setText(passportId)
        // The caret always moves to the end, even if the user was editing in the middle.
        binding.mujiPassportIdTextField.setSelection(passportId.length)
        binding.mujiPassportIdTextField.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun showError(error: MujiError?) {
        Timber.d("showError")
        // Error display goes to the host activity; if the fragment is detached, activity is null
        // and nothing is shown.
        val activity = activity as MainActivity?
        activity?.run {
            showErrorDialog(error)
        }
    }

    override fun showText(id: String?) {
        // A null id is still sent as an empty string under the key, which differs from the empty
        // bundle sent on timeout.
        sendResult(id.orEmpty())
        if (!paused) {
            getHostFragmentManager()?.popBackStack()
        } else {
            pendingDismiss = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
        val presenter = presenter ?: return
        // Detaching the view keeps later presenter callbacks from reaching this destroyed
        // fragment.
        presenter.setView(null)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // The window token comes from the binding, which needs the view to still exist at this
        // point.
        inputMethodManager?.hideSoftInputFromWindow(binding.mujiPassportIdTextField.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        if (pendingDismiss) {
            // The deferred pop runs before paused is cleared.
            getHostFragmentManager()?.popBackStack()
            pendingDismiss = false
        }
        paused = false
        inputMethodManager?.run {
            KeyboardUtils.showKeyboard(
                this,
                binding.mujiPassportIdTextField
            )
        }
    }
}
