/*
 * Shows three identity-check choices as radio rows, keeps at most one of them in selected, and on
 * OK opens the next screen over R.id.main through hostFragmentManager. An AuthMethodLoader
 * preselects the current method once it answers. Whether the tutorial is finished decides two
 * things: the argument handed to the next screen, and what the transaction does with this screen.
 * In the first setup this screen is removed; afterwards it stays under the new one.
 */
package securitycheck

import android.os.Bundle
import android.view.View
import app.auth.SessionStore
import app.authcompleted.AuthSelectionCompletedFragment
import app.binding.AuthMethodBinding
import app.checkout.AuthMethodLoader
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.pinSettings.PinSettingsViewFragment
import com.velnebex.smartcashier.utility.BiometricUtil

/**
 * Lets the user choose the identity check: PIN, biometrics or SMS. PIN goes on to
 * PinSettingsViewFragment, which sets the PIN; biometrics and SMS go on to
 * AuthSelectionCompletedFragment, which saves the method. Before the tutorial is finished the
 * choice is part of the first setup, afterwards it changes the method from the account.
 */
class SecurityCheckViewFragment : BaseFragment(R.layout.security_check_view) {
    /**
     * Null until a row is tapped or the loader reports a method; OK does nothing while it is null.
     */
    private var selected: AuthMethod? = null

    override fun getTitle(): String = getString(R.string.SecurityCheckView_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = AuthMethodBinding.bind(view)
        // When no manager was handed in, the activity's own one is used, so the next screens land
        // in the same container as the rest of the app.
        if (hostFragmentManager == null) {
            hostFragmentManager = activity?.supportFragmentManager
        }
        // The current method, read by AuthMethodLoader, is chosen until the user picks another.
        val loader = AuthMethodLoader(requireContext())
        // A reported NONE becomes null, which leaves every radio unchecked and OK without effect
        // until a row is tapped.
        loader.setListener { current -> select(binding, selected ?: current.takeIf { it != AuthMethod.NONE }) }
        loader.loadAuthMethod()

        // The row and its radio button both select, so a tap on either leaves the same state.
        binding.layoutPin.setOnClickListener { select(binding, AuthMethod.PIN) }
        binding.radioPin.setOnClickListener { select(binding, AuthMethod.PIN) }
        binding.layoutBiometrics.setOnClickListener { select(binding, AuthMethod.BIOMETRIC) }
        binding.radioBiometrics.setOnClickListener { select(binding, AuthMethod.BIOMETRIC) }
        binding.layoutSms.setOnClickListener { select(binding, AuthMethod.SMS) }
        binding.radioSms.setOnClickListener { select(binding, AuthMethod.SMS) }
        binding.okButton.setOnClickListener { onOkClick() }
    }

    private fun select(binding: AuthMethodBinding, method: AuthMethod?) {
        selected = method
        // Each radio is set from the one value, so exactly one is checked, or none when method is
        // null.
        binding.radioPin.isChecked = method == AuthMethod.PIN
        binding.radioBiometrics.isChecked = method == AuthMethod.BIOMETRIC
        binding.radioSms.isChecked = method == AuthMethod.SMS
    }

    private fun onOkClick() {
        val method = selected ?: return
        val isTutorial = !SessionStore.Companion.obtain(requireContext()).isFinishedTutorial
        // Without a manager the tap is ignored, as with an empty selection.
        val fragmentManager = hostFragmentManager ?: return
        when (method) {
            AuthMethod.PIN -> {
                val name = PinSettingsViewFragment::class.java.name
                // Added with a back-stack entry, so back from the PIN screen returns to this
                // instance with its choice still set.
                fragmentManager.beginTransaction()
                    .add(R.id.main, PinSettingsViewFragment.newInstance(isTutorial), name)
                    .addToBackStack(name)
                    .commit()
            }
            else -> {
                // Biometrics need a fingerprint or face enrolled on the device.
                if (method == AuthMethod.BIOMETRIC &&
                    BiometricUtil.instance.getLockStatus(requireContext()) != BiometricUtil.LockStatus.Enrolled
                ) {
                    (activity as MainActivity?)?.showSecuritySettings()
                    // Not enrolled: this screen stays, no completion screen opens, and the user is
                    // sent to the activity's security settings.
                    return
                }
                val from = if (isTutorial) From.TUTORIAL else From.SECURITY_SETTING
                val transaction = fragmentManager.beginTransaction()
                    .add(R.id.main, AuthSelectionCompletedFragment.newInstance(method.value, from))
                // In the first setup no back-stack entry holds this screen for the completion
                // screen to pop, so it leaves R.id.main here.
                if (isTutorial) transaction.remove(this)
                transaction.commit()
            }
        }
    }

    companion object {
        fun newInstance(): SecurityCheckViewFragment = SecurityCheckViewFragment()
    }
}
