/*
 * Shows the screen where the user enters an SMS verification code, fills the code from a
 * user-consented SMS when one arrives, and sends it to a ContactVerifier for checking. The
 * verifier reports back through the ContactView and TimeoutListener callbacks. A successful check
 * leads to onVerified, which moves to the next screen or, while paused, defers that move until
 * onResume. The SMS receiver is registered in onResume and unregistered in onPause, so it listens
 * only while the fragment is resumed. The phone number and contact info code arrive in the
 * arguments bundle built by newInstance.
 */
package app.verificationcode

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentManager
import base.BaseFragment
import app.checkout.ContactVerifier
import app.checkout.ContactView
import app.checkout.TimeoutListener
import app.confirmation.ConfirmationFragment
import timber.log.Timber
import sms.SmsCodeListener
import sms.SmsCodeReceiver
import app.verificationcompleted.VerificationCompletedFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import com.velnebex.smartcashier.screen.main.MainActivity
import icepick.Icepick
import app.authcompleted.AuthSelectionCompletedFragment
import app.binding.FragmentInputVerificationCodeViewBinding

class VerificationCodeFragment : BaseFragment(R.layout.fragment_input_verification_code_view),
    ContactView,
    TimeoutListener {
    private val binding: FragmentInputVerificationCodeViewBinding by ViewBindingDelegate(this)

    /**
     * Created in onViewCreated and cleared in onDestroyView, so calls through it are skipped while
     * no view exists.
     */
    private var presenter: ContactVerifier? = null
    private var smsReceiver: SmsCodeReceiver? = null
    /**
     * True from onPause until the end of onResume; onVerified checks it so navigation does not run
     * while the fragment is paused.
     */
    private var paused = false
    /**
     * Records a verification that arrived while paused; onResume replays it and clears it.
     */
    private var pendingNextStep = false

    companion object {
        /**
         * When needShowConfirmation is true, the back link is hidden, OK asks for confirmation
         * before submitting, and a timeout pops this screen. With false, the default, the back
         * link shows and neither of the other two happens.
         */
        fun newInstance(phoneNumber: String,
                        contactInfoCode: String,
                        needShowConfirmation: Boolean = false): VerificationCodeFragment {
           return VerificationCodeFragment().apply {
               arguments = Bundle().apply {
                   putString("phoneNumber", phoneNumber)
                   putString("contactInfoCode", contactInfoCode)
                   putBoolean("needShowConfirmationDialogBeforeSendingVerificationCode", needShowConfirmation)
               }
           }
        }
    }

    private fun needsConfirmation(): Boolean {
        return arguments?.getBoolean("needShowConfirmationDialogBeforeSendingVerificationCode") ?: false
    }

    /**
     * The next screen depends on whether a fragment sits in the tab container. Without one, the
     * whole back stack is popped and the completed screen replaces main. With one, the
     * confirmation screen or the SMS auth selection completed screen is shown, depending on
     * needsConfirmation.
     */
    private fun showNextStep() {
        when (parentFragmentManager.findFragmentById(R.id.tab)) {
            null -> {
                parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                parentFragmentManager.beginTransaction().replace(R.id.main, VerificationCompletedFragment()).commitAllowingStateLoss()
            }
            else -> if (needsConfirmation()) {
                parentFragmentManager.beginTransaction().replace(R.id.main, ConfirmationFragment()).commitAllowingStateLoss()
            } else {
                parentFragmentManager.beginTransaction()
                        .replace(R.id.main,
                            AuthSelectionCompletedFragment.newInstance(AuthMethod.SMS.value, From.SECURITY_SETTING))
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Runs on every onResume and registers a new receiver each time, matched by the unregister in
     * onPause.
     */
    private fun startSmsRetriever() {
        smsReceiver = SmsCodeReceiver().also {
            it.setListener(object : SmsCodeListener {
                override fun onSmsRetrieved(intent: Intent?) {
                    if (intent != null) {
                        // The consent intent is launched with request code 1, which
                        // onActivityResult checks before reading the message.
                        startActivityForResult(intent, 1)
                    }
                }
            })

            val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            context?.registerReceiver(it, filter, SmsRetriever.SEND_PERMISSION, null)
        }

        // A null sender lets a consent prompt appear for a message from any number.
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null)
    }

    /**
     * Reads the code from the arguments at call time, so a code replaced by onContactInfoCode is
     * used; a missing code throws IllegalArgumentException.
     */
    private fun submitVerificationCode() {
        val contactInfoCode = requireNotNull(arguments?.getString("contactInfoCode")) {
            "ContactInfoCode must be set."
        }
        presenter?.verifyContactCode(contactInfoCode,
            binding.verificationCode.text.toString())
    }

    /**
     * A timeout leaves this screen only when confirmation is required; otherwise the user stays
     * here.
     */
    override fun onTimeout() {
        if (needsConfirmation()) {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Two errors get their own dialogs. The daily limit offers a link to a detail page, and an
     * expired code offers to send a new SMS to the argument phone number. All other errors go to
     * the activity's generic error display.
     */
    override fun showError(error: MujiError) {
        when (error) {
            MujiError.reachedTheMaximumNumberOfAuthenticationPerDay -> {
                val dialogInterface = DialogInterface.OnClickListener { _, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))))
                }
                (activity as MainActivity?)?.showErrorDialog(
                    error = error,
                    positiveButtonTitle = R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                    positiveButtonClickListener = dialogInterface,
                    negativeButtonTitle = R.string.Shared_Close,
                    negativeButtonClickListener = null)
            }
            MujiError.expiredAuthenticationCode -> {
                val dialogInterface = DialogInterface.OnClickListener { _, _ ->
                    val phoneNumber = requireNotNull(arguments?.getString("phoneNumber")) {
                        "PhoneNumber must be set."
                    }
                    presenter?.sendSmsCode(phoneNumber)
                }
                (activity as MainActivity?)?.showErrorDialog(
                    error = error,
                    positiveButtonTitle = R.string.Shared_OK,
                    positiveButtonClickListener = dialogInterface,
                    negativeButtonTitle = R.string.Shared_Cancel,
                    negativeButtonClickListener = null)
            }
            else -> (activity as MainActivity?)?.showError(error)
        }
    }

    /**
     * While paused the move is only recorded, and onResume performs it.
     */
    override fun onVerified() {
        if (paused) {
            pendingNextStep = true
        } else {
            showNextStep()
        }
    }

    /**
     * Only a consent result with request code 1, RESULT_OK and data is used. A missing message
     * ends it silently, and an extracted code is submitted at once without pressing OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
            binding.verificationCode.setText(SmsCodeReceiver.extractCode(message))

            submitVerificationCode()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        // Detaching the view before dropping the presenter stops further callbacks into a fragment
        // without a view.
        presenter?.setView(null)
        presenter = null
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause")
        paused = true

        // Pairs with the registration that startSmsRetriever makes during onResume.
        activity?.unregisterReceiver(smsReceiver)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        startSmsRetriever()

        if (pendingNextStep) {
            showNextStep()
            pendingNextStep = false
        }
        paused = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Icepick writes state into the bundle, which onViewCreated restores.
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        Icepick.restoreInstanceState(this, savedInstanceState)

        // An existing presenter is kept; a new one is built and given this view only when none
        // exists.
        presenter = presenter ?: ContactVerifier(requireContext()).also {
            it.setView(this)
        }

        val phoneNumber = requireNotNull(arguments?.getString("phoneNumber")) {"PhoneNumber must be set."}

        // All but the last four characters are masked: a number of length 11 gives seven asterisks
        // followed by its last four characters. A number shorter than four characters makes repeat
        // throw.
        binding.description1.text = getString(
            R.string.InputVerificationCodeView_description1_text,
            "*".repeat(phoneNumber.length - 4) + phoneNumber.takeLast(4),
        )

        binding.okButton.setOnClickListener {
            activity?.let {
                // With confirmation required, the code is submitted only after the user accepts
                // the dialog.
                if (needsConfirmation()) {
                    AlertDialog.Builder(it)
                        .setMessage(R.string.InputVerificationCodeView_change_phone_number_dialog_message)
                        .setPositiveButton(R.string.Shared_OK) { _, _ ->
                            submitVerificationCode()
                        }
                        .setNegativeButton(R.string.Shared_Cancel, null)
                        .setCancelable(false)
                        .show()
                } else {
                    submitVerificationCode()
                }
            }
        }

        binding.backLink.visibility = when (needsConfirmation()) {
            true -> View.GONE
            else -> View.VISIBLE
        }

        binding.backLink.setOnClickListener {
            activity?.let {
                AlertDialog.Builder(it)
                    .setMessage(R.string.InputVerificationCodeView_back_dialog_message)
                    .setPositiveButton(R.string.Shared_OK) { _, _ ->
                        parentFragmentManager.popBackStack()
                    }
                    .setNegativeButton(R.string.Shared_Cancel, null)
                    .setCancelable(false)
                    .show()
            }
        }

        binding.resendSmsLink.setOnClickListener {
            activity?.let {
                AlertDialog.Builder(it)
                    .setTitle(R.string.InputVerificationCodeView_resend_dialog_title)
                    .setMessage(R.string.InputVerificationCodeView_resend_dialog_message)
                    .setPositiveButton(R.string.Shared_OK) { _, _ ->
                        presenter?.sendSmsCode(phoneNumber)
                    }
                    .setNegativeButton(R.string.Shared_Cancel, null)
                    .setCancelable(false)
                    .show()
            }
        }

        binding.verificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // Shows the active OK button only when text is present; the inactive one takes its
            // place when the field is empty.
            override fun afterTextChanged(editable: Editable?) {
                val length = editable?.length ?: 0
                binding.inactiveOkButton.visibility = when (length > 0) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
                binding.okButton.visibility = when (length > 0) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        })
    }

    override fun getTitle(): String {
        return getString(R.string.InputVerificationCodeView_title)
    }

    override fun onContactInfoCode(contactInfoCode: String) {
        // Replaces the stored code so the next submission uses the one tied to the newly sent SMS.
        arguments?.putString("contactInfoCode", contactInfoCode)
        activity?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.InputVerificationCodeView_sent_verification_code_dialog_message)
                .setPositiveButton(R.string.Shared_OK, null)
                .setCancelable(false)
                .show()
        }
    }
}
