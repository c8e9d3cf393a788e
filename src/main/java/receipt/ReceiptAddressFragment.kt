/*
 * Addressee input screen. It hands the typed text to ReceiptAddressPresenter and receives the
 * result through the ReceiptAddressView callbacks. The presenter is created with the fragment, so
 * it outlives view recreation. It is attached in onViewCreated and detached in onDestroyView, and
 * the binding has the same lifetime. An accepted addressee opens the email screen on the
 * activity's fragment manager, with its own back stack entry.
 */
package receipt

import android.os.Bundle
import android.view.View
import app.binding.AddressInputBinding
import app.checkout.ReceiptAddressPresenter
import app.checkout.ReceiptAddressView
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.responseEntity.CheckValidReceiptAddressedEntity
import com.velnebex.smartcashier.screen.main.MainActivity

/**
 * 宛名入力: the addressee to print on the receipt, prefilled with the one the order had. The server
 * checks it; an addressee it accepts goes on with the order to the email step (ReceiptFragment),
 * one it refuses shows the server's reason on the field.
 */
class ReceiptAddressFragment : BaseFragment(R.layout.receipt_address_view), ReceiptAddressView {

    private val presenter = ReceiptAddressPresenter()
    private var binding: AddressInputBinding? = null

    override fun getTitle(): String = getString(R.string.ReceiptAddressView_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation uses the activity's manager, so the next screen lands in R.id.main above this
        // one. The value is set again on every view creation.
        hostFragmentManager = activity?.supportFragmentManager
        val binding = AddressInputBinding.bind(view)
        this.binding = binding
        // Runs only on first creation: after recreation the EditText restores its own text, and
        // the argument must not overwrite it.
        if (savedInstanceState == null) {
            binding.addressed.setText(arguments?.getString(ARG_ADDRESSED))
        }
        binding.nextButton.setOnClickListener {
            // The old error is cleared before each request, so a stale message does not stay while
            // the new answer is awaited.
            binding.addressed.error = null
            presenter.validateAddress(binding.addressed.text.toString())
        }
        presenter.setView(this)
    }

    override fun onDestroyView() {
        // Detaching and then nulling the binding makes a late onReceiptAddressValid stop at its
        // binding check.
        presenter.setView(null)
        binding = null
        super.onDestroyView()
    }

    override fun onError(errorCode: MujiError) {
        (activity as MainActivity?)?.showErrorDialog(errorCode)
    }

    override fun onReceiptAddressValid(response: CheckValidReceiptAddressedEntity) {
        // Returns when the view is gone, so a late answer does nothing.
        val binding = binding ?: return
        // checkResult is nullable. Only true counts as accepted, so null is handled like a refusal
        // and shows resultMessage.
        if (response.checkResult != true) {
            binding.addressed.error = response.resultMessage
            return
        }
        // The order code is passed on from this screen's arguments and is null if it was never
        // given.
        val fragment = ReceiptFragment.create(arguments?.getString(ARG_ORDER_CODE), binding.addressed.text.toString())
        // The class name serves as both tag and back stack name. ReceiptFragment.close pops by
        // that same name, so the two must match.
        val tag = fragment.javaClass.name
        // add rather than replace keeps this screen underneath the email screen, so Back returns
        // to it with the text intact.
        hostFragmentManager?.beginTransaction()?.add(R.id.main, fragment, tag)?.addToBackStack(tag)?.commit()
    }

    companion object {
        private const val ARG_ORDER_CODE = "orderCode"
        private const val ARG_ADDRESSED = "addressed"

        /**
         * Either value may be null. A null addressee leaves the field empty.
         */
        fun create(orderCode: String?, addressed: String?): ReceiptAddressFragment {
            val fragment = ReceiptAddressFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_ORDER_CODE, orderCode)
                putString(ARG_ADDRESSED, addressed)
            }
            return fragment
        }
    }
}
