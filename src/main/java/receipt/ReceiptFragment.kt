/*
 * Email screen that checks both address fields locally, then asks ReceiptEmailPresenter to send
 * the receipt. Results come back through emailCallback, which toggles the activity's loading
 * display and shows either the sent dialog or an error dialog. The callback is attached while the
 * view exists and detached in onDestroyView. The dialog's OK unwinds the receipt screens through
 * close.
 */
package receipt

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.binding.EmailInputBinding
import app.checkout.ReceiptEmailCallback
import app.checkout.ReceiptEmailPresenter
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity
import com.velnebex.smartcashier.screen.main.MainActivity

/**
 * 領収書送信: the email address is typed twice; when both are given and match, the receipt of the
 * order (with the addressee from ReceiptAddressFragment, if any) is sent to it. Once sent, a dialog
 * says where, and its OK closes the receipt screens.
 */
class ReceiptFragment : BaseFragment(R.layout.receipt_email_view) {

    /**
     * Created with the fragment, so it outlives view recreation; only its callback reference is
     * swapped.
     */
    private val presenter = ReceiptEmailPresenter()

    /**
     * The presenter's callback: onRequestStart comes before the request is sent, onRequestEnd once
     * it is answered.
     */
    private val emailCallback = object : ReceiptEmailCallback {
        // Both delegate to BaseFragment, which does nothing once the fragment has no activity.
        override fun onRequestStart() = showLoading()

        override fun onRequestEnd() = hideLoading()

        // The message shows the address from the returned entity, not the text typed in the field.
        override fun onReceiptEmail(receiptEmailEntity: ReceiptEmailEntity) {
            (activity as MainActivity?)?.showDialogFull(
                null, getString(R.string.ReceiptView_sent, receiptEmailEntity.email),
                R.string.Shared_OK, { _, _ -> close() }, null, null, null
            )
        }

        // The error dialog comes from the activity, so a detached fragment shows nothing.
        override fun showError(Error: MujiError) {
            (activity as MainActivity?)?.showErrorDialog(Error)
        }
    }

    override fun getTitle(): String = getString(R.string.ReceiptView_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for close, which pops by name on the activity's manager.
        hostFragmentManager = activity?.supportFragmentManager
        val binding = EmailInputBinding.bind(view)
        binding.issueButton.setOnClickListener {
            val email = binding.inputEmail.text.toString()
            val again = binding.reInputEmail.text.toString()
            // Both errors are cleared first, so only the first failing check below shows one.
            binding.inputEmail.error = null
            binding.reInputEmail.error = null
            // Checks run in order and stop at the first failure: empty first field, empty second
            // field, then mismatch. The comparison is exact and case-sensitive, so abc and ABC
            // count as a mismatch.
            when {
                email.isEmpty() -> binding.inputEmail.error = getString(R.string.ReceiptView_email_empty)
                again.isEmpty() -> binding.reInputEmail.error = getString(R.string.ReceiptView_email_empty)
                email != again -> binding.reInputEmail.error = getString(R.string.ReceiptView_email_mismatch)
                // The presenter hands its arguments on in this order: the order code (the path),
                // then the addressee and the email address (the request body).
                else -> presenter.sendReceiptEmail(
                    arguments?.getString(ARG_ORDER_CODE), arguments?.getString(ARG_ADDRESSED), email
                )
            }
        }
        // Attached again on every view creation, and set to null in onDestroyView.
        presenter.setView(emailCallback)
    }

    override fun onDestroyView() {
        presenter.setView(null)
        super.onDestroyView()
    }

    /** Back to the screen the receipt was asked from, past the addressee screen if it was shown. */
    private fun close() {
        // An inclusive pop by name removes that entry and every entry above it. When the addressee
        // screen was shown, this also removes the email screen and the second pop finds nothing.
        // When it was not shown, the first pop finds no entry and the second pop removes the email
        // screen.
        hostFragmentManager?.popBackStack(
            ReceiptAddressFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        hostFragmentManager?.popBackStack(
            ReceiptFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    companion object {
        private const val ARG_ORDER_CODE = "orderCode"
        private const val ARG_ADDRESSED = "addressed"

        /**
         * addressed defaults to null, so a caller without an addressee can leave it out.
         */
        fun create(orderCode: String?, addressed: String? = null): ReceiptFragment {
            val fragment = ReceiptFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_ORDER_CODE, orderCode)
                putString(ARG_ADDRESSED, addressed)
            }
            return fragment
        }
    }
}
