/*
 * Runs the screen where a user enters a phone number and asks for an SMS code. onViewCreated
 * creates the presenter, registers this fragment as its view and wires the input field and
 * buttons. The send button passes the typed text to the presenter, which answers through
 * onCodeSent or onError. onCodeSent opens VerificationCodeFragment. The argument flag stored by
 * newInstance picks the header and title, and in one branch it is passed on to the next screen.
 * The view binding is built once per view and cached on that view.
 */
package app.payment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import base.BaseFragment
import app.checkout.SmsTokenView
import app.checkout.SmsTokenPresenter
import util.KeyboardUtils
import timber.log.Timber
import app.verificationcode.VerificationCodeFragment
import com.velnebex.mujipay.R
import app.binding.PhonenumberRegistrationViewBinding
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import icepick.Icepick
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public class PhoneNumberRegistrationFragment :
    BaseFragment(R.layout.phonenumber_registration_view),
    SmsTokenView {

    /**
     * Resolved through requireView, so reading it before onViewCreated or after the view is
     * destroyed throws.
     */
    private val binding: PhonenumberRegistrationViewBinding by BindingDelegate(this)
    private var presenter: SmsTokenPresenter? = null
    private var inputMethodManager: InputMethodManager? = null

    /**
     * Reads the flag written by newInstance; missing arguments or a missing key both give false.
     */
    private fun isConfirmationRequired(): Boolean {
        return arguments?.getBoolean("needShowConfirmationDialogBeforeSendingVerificationCode") ?: false
    }

    private fun onSendCodeClicked(view: View) {
        // Sends the raw field text with no trimming; the presenter replies through onCodeSent or
        // onError.
        presenter?.sendSmsCode(binding.phoneNumber.text.toString())
    }

    private fun onHowToReceiveSmsClicked(view: View) {
        Intent(
            "android.intent.action.VIEW",
            Uri.parse(getString(R.string.PhoneNumberRegistrationView_how_to_receive_sms_url))
        ).also(::startActivity)
    }

    private fun onExceedLimitDetailClicked(dialog: DialogInterface?, which: Int) {
        Intent(
            "android.intent.action.VIEW",
            Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
        ).also(::startActivity)
    }

    public override fun onCodeSent(phoneNumber: String, contactInfoCode: String) {
        // The branch depends on whether the parent manager holds a fragment in the tab container.
        // If not, the new screen is added untagged and without the confirmation flag; if so, it is
        // tagged with its simple class name and also gets the flag.
        val transaction = if (parentFragmentManager.findFragmentById(R.id.tab) == null) {
            parentFragmentManager.beginTransaction()
                .replace(
                    R.id.main,
                    VerificationCodeFragment.newInstance(phoneNumber, contactInfoCode),
                    null
                )
                .addToBackStack(null)
        } else {
            val tag = VerificationCodeFragment::class.java.simpleName
            parentFragmentManager.beginTransaction()
                .replace(R.id.main, VerificationCodeFragment.newInstance(phoneNumber, contactInfoCode, isConfirmationRequired()), tag)
                .addToBackStack(tag)
        }
        transaction.commit()
        // Clearing the field also fires afterTextChanged with length 0, which shows the inactive
        // button again for when the user comes back.
        binding.phoneNumber.text.clear()
    }

    public override fun onError(error: MujiError) {
        // Returns without showing anything when no activity is attached.
        val activity = activity as MainActivity? ?: return
        // Only the daily-limit error gets a dialog with a detail button that opens the limit URL,
        // plus a close button; every other error goes to the generic display.
        if (error == MujiError.reachedTheMaximumNumberOfAuthenticationPerDay) {
            activity.showErrorDialog(
                error,
                R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                { dialog, which -> onExceedLimitDetailClicked(dialog, which) },
                R.string.Shared_Close,
                null
            )
        } else {
            activity.showError(error)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        // Detaches the presenter so its callbacks stop reaching a destroyed view; setting it to
        // null makes the next onViewCreated build a new one.
        presenter?.setView(null)
        presenter = null
    }

    override fun onPause() {
        super.onPause()
        inputMethodManager?.hideSoftInputFromWindow(binding.phoneNumber.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested before the keyboard is shown, so the keyboard targets the phone field
        // on each resume.
        binding.phoneNumber.requestFocus()
        inputMethodManager?.let { KeyboardUtils.showKeyboard(it, binding.phoneNumber) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated")
        Icepick.restoreInstanceState(this, savedInstanceState)

        // Keeps the existing presenter when the view is recreated while this instance still holds
        // one.
        if (presenter == null) {
            presenter = SmsTokenPresenter(requireContext()).apply {
                setView(this@PhoneNumberRegistrationFragment)
            }
        }

        binding.header.text = getString(
            if (isConfirmationRequired()) {
                R.string.PhoneNumberRegistrationView_change_phone_number_header_text
            } else {
                R.string.PhoneNumberRegistrationView_header_text
            }
        )

        binding.phoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // 8 is View.GONE and 0 is View.VISIBLE. Typing one digit gives length 1, so the
                // inactive button hides and the real send button shows; deleting back to empty
                // swaps them back.
                binding.inactiveSendButton.visibility = if (length > 0) 8 else 0
                binding.sendButton.visibility = if (length > 0) 0 else 8
            }
        })

        binding.sendButton.setOnClickListener { onSendCodeClicked(it) }
        binding.howToReceiveSms.setOnClickListener { onHowToReceiveSmsClicked(it) }

        binding.phoneNumber.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        // onResume runs after this, so the manager is set before the keyboard is first shown.
        inputMethodManager = context?.getSystemService("input_method") as InputMethodManager
    }

    /**
     * Follows the same flag as the header, so both switch to the change-number wording together.
     */
    public override fun getTitle(): String {
        return if (isConfirmationRequired()) {
            getString(R.string.PhoneNumberRegistrationView_change_phone_number_title)
        } else {
            getString(R.string.PhoneNumberRegistrationView_title)
        }
    }

    public companion object {
        /**
         * Keeps the flag in arguments so it survives when the fragment is recreated.
         */
        public fun newInstance(needShowConfirmationDialogBeforeSendingVerificationCode: Boolean): PhoneNumberRegistrationFragment {
            return PhoneNumberRegistrationFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(
                        "needShowConfirmationDialogBeforeSendingVerificationCode",
                        needShowConfirmationDialogBeforeSendingVerificationCode
                    )
                }
            }
        }
    }

    private class BindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, PhonenumberRegistrationViewBinding> {

        // Caches the binding as a tag on the fragment's view, keyed by the property name.
        override fun getValue(
            thisRef: Fragment,
            property: KProperty<*>
        ): PhonenumberRegistrationViewBinding {
            // The tag key comes from the property name's hash, so each delegated property gets its
            // own slot on the view.
            val tag = property.name.hashCode()
            // A recreated view carries no tag, so a new binding is built for it and never reused
            // from an old view.
            val cached = fragment.requireView().getTag(tag) as? PhonenumberRegistrationViewBinding
            if (cached != null) {
                return cached
            }
            val view = fragment.requireView()
            // Builds the binding through the static method bind, passing the fragment's root view.
            val binding = PhonenumberRegistrationViewBinding::class.java
                .getMethod("bind", View::class.java)
                .invoke(null, view) as PhonenumberRegistrationViewBinding
            fragment.requireView().setTag(tag, binding)
            return binding
        }
    }
}
