/*
 * Drives a verification-code entry screen: the user types a code, or accepts an incoming SMS
 * through the SMS User Consent flow, and the code goes to an AuthCodePresenter whose callbacks
 * pick the next step. Three presenters are created in onViewCreated only if not yet held and are
 * dropped in onDestroyView, while the SMS receiver is registered on every resume and unregistered
 * on every pause. An incoming SMS goes from the receiver to a consent activity, then to
 * onActivityResult, which fills and submits the code. The integer "from" argument decides the
 * navigation after success or timeout; for PURCHASE_CONFIRM the outcome goes back as a boolean
 * fragment result under requestKey.
 */
package smsverify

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
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.authcompleted.AuthSelectionCompletedFragment
import app.checkout.AuthCodePresenter
import app.checkout.AuthCodeView
import app.checkout.SmsResendView
import app.checkout.SmsResendPresenter
import app.checkout.SmsSettingPresenter
import app.checkout.SmsSettingView
import app.checkout.TimeoutListener
import app.payment.PhoneNumberRegistrationFragment
import base.BaseFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.velnebex.mujipay.R
import app.binding.FragmentVerifySmsViewBinding
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import com.velnebex.smartcashier.screen.main.MainActivity
import icepick.Icepick
import timber.log.Timber
import securitycheck.SecurityCheckViewFragment
import sms.SmsCodeListener
import sms.SmsCodeReceiver
import kotlin.properties.ReadOnlyProperty

class VerifySmsFragment : BaseFragment(R.layout.fragment_verify_sms_view),
    AuthCodeView,
    SmsSettingView,
    SmsResendView,
    TimeoutListener {

    // The binding is cached as a tag on the root view, keyed by the property name.
    private val binding: FragmentVerifySmsViewBinding by ReadOnlyProperty<Fragment, FragmentVerifySmsViewBinding> { _, property ->
        val cached = requireView().getTag(property.name.hashCode()) as? FragmentVerifySmsViewBinding
        // The tag lives on the current root view, so a view recreated after onDestroyView has no
        // tag and is bound anew. requireView() throws when there is no view, so binding must not
        // be read by callbacks that arrive after the view is destroyed.
        cached ?: FragmentVerifySmsViewBinding.bind(requireView()).also {
            requireView().setTag(property.name.hashCode(), it)
        }
    }
    private var presenter: AuthCodePresenter? = null
    private var resendPresenter: SmsResendPresenter? = null
    private var smsReceiver: SmsCodeReceiver? = null
    private var smsSettingPresenter: SmsSettingPresenter? = null

    /**
     * newInstance stores a null key, and getString then returns null, so this getter throws; only
     * the PURCHASE_CONFIRM paths read it, and they need newInstanceWithRequestKey with a non-null
     * key.
     */
    private val requestKey: String
        get() = arguments?.getString("requestKey")
            ?: throw IllegalArgumentException("requestKey must be set.")

    private fun registerSmsReceiver() {
        smsReceiver = SmsCodeReceiver().apply {
            setListener(object : SmsCodeListener {
                override fun onSmsRetrieved(intent: Intent?) {
                    intent?.let {
                        // Request code 1 is the one onActivityResult matches to read the consented
                        // SMS text.
                        startActivityForResult(it, 1)
                    }
                }
            })
        }
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Passing SmsRetriever.SEND_PERMISSION means the receiver only takes broadcasts from
        // senders holding that permission.
        context?.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        // A null sender number asks for consent on a matching SMS from any sender.
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
    }

    override fun getTitle(): String =
        getString(R.string.InputVerificationCodeView_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        Icepick.restoreInstanceState(this, savedInstanceState)

        // The presenter receives this fragment through detachView(this) here and detachView(null)
        // in onDestroyView.
        if (presenter == null) {
            presenter = AuthCodePresenter(requireContext(), this).also {
                it.detachView(this)
            }
        }

        if (smsSettingPresenter == null) {
            smsSettingPresenter = SmsSettingPresenter().also {
                it.setView(this)
                // The result comes back through onSmsSettingLoaded or onError, which overwrite the
                // "-" placeholder set below.
                it.loadSmsSetting()
            }
        }

        if (resendPresenter == null) {
            resendPresenter = SmsResendPresenter().also {
                it.attachView(this)
            }
        }

        // "-" stays as the masked contact until the SMS setting loads.
        binding.description1.text =
            getString(R.string.InputVerificationCodeView_description1_text, "-")

        // getInt returns 0 when "from" is absent, which matches none of the branches that compare
        // it.
        val args = arguments ?: throw IllegalArgumentException("from must be set.")
        val from = args.getInt("from")
        // Only the security-setting flow lets the user switch to another phone number.
        binding.changePhoneNumber.isVisible = (from == From.SECURITY_SETTING.value)

        binding.okButton.setOnClickListener {
            presenter?.submitAuthCode(binding.authCode.text.toString())
        }

        binding.resendSmsLink.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.InputVerificationCodeView_resend_dialog_title)
                .setMessage(R.string.InputVerificationCodeView_resend_dialog_message)
                .setPositiveButton(R.string.Shared_OK) { _, _ ->
                    resendPresenter?.resendSms()
                }
                .setNegativeButton(R.string.Shared_Cancel, null)
                .setCancelable(false)
                .show()
        }

        binding.changePhoneNumber.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(R.string.InputVerificationCodeView_change_phone_number_dialog_message)
                .setPositiveButton(R.string.Shared_OK) { _, _ ->
                    val simpleName = PhoneNumberRegistrationFragment::class.java.simpleName
                    // commitAllowingStateLoss lets the replace go through even if the dialog is
                    // confirmed after state was saved; the class's simple name serves as both tag
                    // and back-stack name.
                    parentFragmentManager.beginTransaction()
                        .replace(R.id.main, PhoneNumberRegistrationFragment(), simpleName)
                        .addToBackStack(simpleName)
                        .commitAllowingStateLoss()
                }
                .setNegativeButton(R.string.Shared_Cancel, null)
                .setCancelable(false)
                .show()
        }

        // The two buttons swap by text length: empty text shows the inactive button and hides
        // okButton, and one or more characters do the reverse, so only a non-empty code can be
        // submitted by tap.
        binding.authCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0

                binding.inactiveOkButton.isGone = (length > 0)
                binding.okButton.isGone = (length <= 0)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        Timber.d("onResume")

        // Each resume makes a new receiver and a new consent request, paired with the unregister
        // in onPause.
        registerSmsReceiver()
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause")
        activity?.unregisterReceiver(smsReceiver)
    }

    override fun onSmsSettingLoaded(smsSetting: SmsSettingEntity?) {
        if (smsSetting != null) {
            // For example, a contactToken of "5678" is shown as "*******5678"; a null setting
            // keeps the "-" placeholder.
            binding.description1.text = getString(
                R.string.InputVerificationCodeView_description1_text,
                "*******" + smsSetting.contactToken
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")

        // Each presenter gets null as its view before the reference is cleared, so late callbacks
        // don't reach this view.
        presenter?.detachView(null)
        presenter = null

        resendPresenter?.attachView(null)
        resendPresenter = null

        smsSettingPresenter?.setView(null)
        smsSettingPresenter = null
    }

    /**
     * The daily-limit error gets a dialog whose confirm button opens the detail page; any other
     * error, null included, goes to the activity's generic showError.
     */
    override fun showError(error: MujiError?) {
        Timber.d("showSmsResendError")

        // Returns with no message when the fragment has no activity; the cast throws if the host
        // isn't a MainActivity.
        val activity = activity as MainActivity? ?: return
        if (error == MujiError.reachedTheMaximumNumberOfAuthenticationPerDay) {
            activity.showErrorDialog(
                error,
                R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                { _, _ ->
                    openExceedLimitDetailConfirmed()
                },
                R.string.Shared_Close,
                null
            )
        } else {
            activity.showError(error)
        }
    }

    override fun onError(error: MujiError?) {
        Timber.d("showSmsSettingError")

        // The description line shows the SMS setting error text where the masked contact would be.
        binding.description1.text = getString(
            R.string.InputVerificationCodeView_description1_text,
            getString(R.string.AccountView_authMethodSetting_subtitle_text_sms_error)
        )
    }

    /**
     * Only two errors get a custom dialog: the daily limit links to the detail page, and an
     * expired code re-sends the SMS on OK. Every other error goes to the activity's generic
     * display and returns before showErrorDialog.
     */
    override fun showAuthCodeError(error: MujiError) {
        val activity = activity as MainActivity? ?: return
        val ok: Int
        val callback: DialogInterface.OnClickListener
        val cancel: Int
        when (error) {
            MujiError.reachedTheMaximumNumberOfAuthenticationPerDay -> {
                ok = R.string.InputVerificationCodeView_exceed_limit_dialog_button_text
                callback = DialogInterface.OnClickListener { _, _ ->
                    openExceedLimitDetail()
                }
                cancel = R.string.Shared_Close
            }

            MujiError.expiredAuthenticationCode -> {
                ok = R.string.Shared_OK
                callback = DialogInterface.OnClickListener { _, _ ->
                    onExpiredCodeConfirmed()
                }
                cancel = R.string.Shared_Cancel
            }

            else -> {
                activity.showError(error)
                return
            }
        }
        activity.showErrorDialog(error, ok, callback, cancel, null)
    }

    /**
     * Branches on the "from" argument; any value other than the three checked does nothing after
     * success.
     */
    override fun onAuthSuccess() {
        val args = arguments ?: throw IllegalArgumentException("from must be set.")
        val from = args.getInt("from")
        if (from == From.SETTING.value) {
            val simpleName = SecurityCheckViewFragment::class.java.name
            // Adds the security check screen on the back stack, then removes this fragment in a
            // separate transaction kept off the back stack, so going back from the security check
            // does not bring this screen back.
            parentFragmentManager.beginTransaction()
                .add(R.id.main, SecurityCheckViewFragment.newInstance(), simpleName)
                .addToBackStack(simpleName)
                .commit()
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commit()
        } else if (from == From.SECURITY_SETTING.value) {
            // This add has no back-stack entry and no tag, and this fragment stays beneath the
            // added screen.
            parentFragmentManager.beginTransaction()
                .add(
                    R.id.main,
                    AuthSelectionCompletedFragment.newInstance(AuthMethod.SMS.value, From.SECURITY_SETTING)
                )
                .commitAllowingStateLoss()
        } else if (from == From.PURCHASE_CONFIRM.value) {
            // The pop runs before the result is posted, so the listener under requestKey receives
            // it once this screen is off the stack. Reading requestKey throws if none was given.
            // The manager is kept first, since the pop detaches this fragment from it.
            val fragmentManager = parentFragmentManager
            parentFragmentManager.popBackStackImmediate()
            fragmentManager.setFragmentResult(
                requestKey,
                bundleOf("result" to true)
            )
        }
    }

    /**
     * Both progress callbacks defer to BaseFragment's loading indicator.
     */
    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * Confirms a successful resend, whether it came from the resend link or the expired-code
     * dialog.
     */
    override fun onSmsResent() {
        val activity = activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.InputVerificationCodeView_sent_verification_code_dialog_message)
            .setPositiveButton(R.string.Shared_OK, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Only the purchase-confirmation flow reacts to a timeout: like onAuthSuccess, it pops first
     * and then posts false under requestKey; other origins stay on this screen.
     */
    override fun onTimeout() {
        val args = arguments ?: throw IllegalArgumentException("from must be set.")
        if (args.getInt("from") == From.PURCHASE_CONFIRM.value) {
            val fragmentManager = parentFragmentManager
            parentFragmentManager.popBackStackImmediate()
            fragmentManager.setFragmentResult(
                requestKey,
                bundleOf("result" to false)
            )
        }
    }

    /**
     * Opens the limit-detail page with ACTION_VIEW; startActivity throws ActivityNotFoundException
     * when no app can handle the URI.
     */
    private fun openExceedLimitDetail() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
            )
        )
    }

    /**
     * Reached from the expired-code dialog's OK button; the result arrives through onSmsResent or
     * showError.
     */
    private fun onExpiredCodeConfirmed() {
        resendPresenter?.resendSms()
    }

    /**
     * Same page as openExceedLimitDetail, reached from the daily-limit dialog in showError.
     */
    private fun openExceedLimitDetailConfirmed() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        when (requestCode) {
            1 -> {
                // A declined consent or missing data leaves the field as it was, and a missing
                // message extra returns early.
                if ((resultCode == Activity.RESULT_OK) && data != null) {
                    val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                    val code = SmsCodeReceiver.extractCode(message)
                    // Setting the text also fires the TextWatcher, so the active OK button shows
                    // before the code is submitted automatically.
                    binding.authCode.setText(code)
                    presenter?.submitAuthCode(binding.authCode.text.toString())
                }
            }
        }
    }

    companion object {
        /**
         * Leaves requestKey null, so it only suits origins other than PURCHASE_CONFIRM.
         */
        fun newInstance(from: From): VerifySmsFragment {
            return newInstanceWithRequestKey(null, from)
        }

        fun newInstanceWithRequestKey(requestKey: String?, from: From): VerifySmsFragment {
            return VerifySmsFragment().apply {
                arguments = Bundle().apply {
                    putString("requestKey", requestKey)
                    // The enum's int value is stored and later compared against From values in
                    // onViewCreated, onAuthSuccess and onTimeout.
                    putInt("from", from.value)
                }
            }
        }
    }
}
