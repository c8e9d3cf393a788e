/*
 * Shows the final total after a payment, wipes stored payment data and, when the button is
 * pressed, returns to the start of the flow. onViewCreated restores saved state first and only
 * then falls back to the creation argument for the total. It creates the PaymentDataCleaner once
 * per instance and clears stored data on every view creation. The static click handler empties the
 * host back stack and then tells MainActivity that the payment is over.
 */
package com.velnebex.smartcashier.screen.paymentcomplete

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.screen.main.MainActivity
import base.BaseFragment
import timber.log.Timber
import icepick.Icepick
import icepick.State
import app.checkout.PaymentDataCleaner
import app.checkout.TimeoutListener

class PaymentCompleteViewFragment : BaseFragment(R.layout.payment_complete_view), TimeoutListener {

    private val binding by BindingDelegate(this)

    @JvmField
    @State
    var mTotalPrice: String? = null

    private var presenter: PaymentDataCleaner? = null

    override fun onTimeout() {
    }

    companion object {

        /**
         * The total travels in the arguments under "totalPrice", and onViewCreated reads it only
         * when no saved value exists.
         */
        fun newInstance(totalPrice: String?): PaymentCompleteViewFragment {
            val fragment = PaymentCompleteViewFragment()
            fragment.arguments = Bundle().apply {
                putString("totalPrice", totalPrice)
            }
            return fragment
        }

        /**
         * Pops every back-stack entry, the first one included, from the host manager, then calls
         * onPaymentFinished and clears the in-progress flag. Both activity calls are skipped when
         * the host is not a MainActivity.
         */
        private fun onCompleteButtonClick(fragment: PaymentCompleteViewFragment, view: View) {
            fragment.getHostFragmentManager()?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            (fragment.activity as? MainActivity)?.onPaymentFinished()
            if (fragment.activity is MainActivity)
                (fragment.activity as MainActivity?)?.setPaymentInProgress(false)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getTitle(): String? {
        return ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated")
        Icepick.restoreInstanceState(this, savedInstanceState)

        val arguments = this.arguments

        // A saved value wins over the argument; for example, a restored "1200" is kept even if the
        // argument holds "900".
        if (mTotalPrice == null) {
            mTotalPrice = arguments?.getString("totalPrice")
        }
        binding.totalPriceLabel.text = mTotalPrice

        // The presenter outlives view recreation within the same instance, so it and the host
        // manager are set only once. With no activity attached, no presenter is made and the
        // clearing below is skipped.
        if (this.presenter == null) {
            activity?.let {
                presenter = PaymentDataCleaner(it)
            }
            setHostFragmentManager(activity?.supportFragmentManager)
        }

        presenter?.clearStoredData()

        // The !! throws if the layout has no view with this id.
        view.findViewById<View>(R.id.paymentCompleteButton)!!
            .setOnClickListener { view -> onCompleteButtonClick(this, view) }
    }
}
