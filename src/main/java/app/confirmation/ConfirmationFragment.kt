/*
 * Last screen of the phone number change flow. Its OK button unwinds the change screens from the
 * fragment back stack, then tells every fragment that is left and can refresh to reload.
 */
package app.confirmation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.binding.ConfirmationViewBinding
import app.checkout.RefreshListener
import app.payment.PhoneNumberRegistrationFragment
import base.BaseFragment
import com.velnebex.mujipay.R

/**
 * Shown once a changed phone number is verified. OK closes the change screens and refreshes the
 * screens below, so the account shows the new number.
 */
class ConfirmationFragment : BaseFragment(R.layout.confirmation_view) {

    override fun getTitle(): String = getString(R.string.PhoneNumberRegistrationView_change_phone_number_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfirmationViewBinding.bind(view).okButton.setOnClickListener {
            val manager = parentFragmentManager
            // Pops the entry named after PhoneNumberRegistrationFragment's simple name and every
            // entry above it. That entry must have been added under this name; if no entry
            // matches, nothing is popped.
            manager.popBackStack(PhoneNumberRegistrationFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // An explicit remove covers this fragment when it was not added inside the popped
            // entries.
            manager.beginTransaction().remove(this).commit()
            // Every fragment the manager still holds that implements RefreshListener is told to
            // refresh.
            manager.fragments.forEach { if (it is RefreshListener) it.refresh() }
        }
    }
}
