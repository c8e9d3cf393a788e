/*
 * Completion screen for a new user whose phone number is confirmed. Its button swaps the content
 * of R.id.main for the identity check selection screen.
 */
package app.verificationcompleted

import android.os.Bundle
import android.view.View
import app.binding.CompleteScreenBinding
import base.BaseFragment
import com.velnebex.mujipay.R
import securitycheck.SecurityCheckViewFragment

/**
 * Shown once the phone number of a new user is verified; next goes on to choosing the identity
 * check.
 */
class VerificationCompletedFragment : BaseFragment(R.layout.verification_completed_view) {

    override fun getTitle(): String = getString(R.string.VerificationCompletedView_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CompleteScreenBinding.bind(view).completeButton.setOnClickListener {
            // replace without addToBackStack takes this screen away and leaves no back entry, so
            // Back never returns here.
            parentFragmentManager.beginTransaction()
                .replace(R.id.main, SecurityCheckViewFragment.newInstance())
                .commit()
        }
    }
}
