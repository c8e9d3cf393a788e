/*
 * Lets the user set a PIN by entering it twice. The first complete entry is kept in mPin and the
 * second is compared with it. A match is handed to PinSettingsPresenter to save, while a mismatch
 * clears mPin, vibrates and shows an error on the dots. After every complete entry input is
 * locked, 500 ms later the header is refreshed through the presenter, and input unlocks only when
 * showHeader runs. Once the PIN is saved, onPinSaved empties the back stack and shows the
 * completion screen.
 */
package com.velnebex.smartcashier.screen.pinSettings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import app.authcompleted.AuthSelectionCompletedFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import base.BaseFragment
import timber.log.Timber
import icepick.Icepick
import icepick.State
import com.andrognito.pinlockview.PinLockListener
import util.ViewEffects
import app.checkout.PinSettingsPresenter
import app.checkout.PinSettingsView

class PinSettingsViewFragment : BaseFragment(R.layout.pin_settings_view), PinSettingsView,
    PinLockListener {
    private val binding by BindingDelegate(this)

    private var presenter: PinSettingsPresenter? = null

    @JvmField
    @State
    var mPin: String? = null

    /**
     * True for both null and an empty string, which means a first entry is still awaited.
     */
    private val isPinEmpty: Boolean
        get() = TextUtils.isEmpty(mPin)

    /**
     * Disabling detaches the listener and dots and makes the overlay clickable. Enabling
     * reattaches them and resets the entered digits, so the next entry starts empty.
     */
    private fun setPinInputEnabled(enabled: Boolean) {
        if (enabled) {
            binding.pinLockView.attachIndicatorDots(binding.indicatorDots)
            binding.pinLockView.resetPinLockView()
            binding.pinLockView.setPinLockListener(this)
            binding.overlayPin.isClickable = false
        } else {
            binding.pinLockView.setPinLockListener(null)
            binding.pinLockView.attachIndicatorDots(null)
            binding.overlayPin.isClickable = true
        }
    }

    /**
     * Passes the tutorial flag and whether a first PIN is still missing, so the presenter can pick
     * the header. It does nothing when the arguments or the presenter are null.
     */
    private fun applyTutorialState() {
        arguments?.let { args ->
            val isTutorial = args.getBoolean("is_tutorial")
            presenter?.updateHeader(isTutorial, isPinEmpty)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.PinSettings_title);
    }

    companion object {
        fun newInstance(isTutorial: Boolean): PinSettingsViewFragment {
            val arguments = Bundle()
            arguments.putBoolean("is_tutorial", isTutorial)
            return PinSettingsViewFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * Runs from the delayed post in onComplete. After onDestroyView the presenter is null, so
         * the refresh is skipped.
         */
        private fun enableInputDelayed(self: PinSettingsViewFragment) {
            self.applyTutorialState()
        }
    }

    private fun onPinVerified(verified: Boolean) {
        if (verified) {
            //儲存密碼
            presenter?.savePin(mPin)
        } else {
            // Clearing mPin turns the next complete entry into a new first entry, so the user
            // repeats both steps.
            mPin = null
            presenter?.vibrate()
            ViewEffects.showError(binding.indicatorDots)
        }
    }

    private fun setPin(pin: String?) {
        mPin = pin
    }

    override fun onPinChange(pinLength: Int, intermediatePin: String) {
        Timber.d("onPinChange: " + pinLength)
    }

    override fun onEmpty() {
        Timber.d("onEmpty")
    }

    /**
     * Example: a first entry of 123456 is stored. Entering 123456 again saves it, while entering
     * 654321 clears it. Either way input stays locked until showHeader re-enables it.
     */
    override fun onComplete(pin: String) {
        Timber.d("Pin complete")
        setPinInputEnabled(false) // 鎖定
        if (this.isPinEmpty) {
            setPin(pin)
        } else {
            onPinVerified(pin == mPin)
        }
        // The 500 ms delay is posted on the main looper, so the header refresh runs on the UI
        // thread.
        Handler(Looper.getMainLooper()).postDelayed({ enableInputDelayed(this) }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        presenter?.setView(null)
        presenter = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        // Restoring first lets a PIN entered before recreation survive, so the user stays on the
        // confirm step.
        Icepick.restoreInstanceState(this, savedInstanceState)

        binding.indicatorDots.setIndicatorType(0)
        // Six dots are shown for the PIN length.
        binding.indicatorDots.setPinLength(6)

        binding.pinLockView.attachIndicatorDots(binding.indicatorDots)
        binding.pinLockView.setPinLockListener(this)

        // The presenter is made once per view lifetime, because onDestroyView sets it back to
        // null.
        if (presenter == null) {
            presenter = PinSettingsPresenter(context)
            presenter?.setView(this)

            setHostFragmentManager(activity?.supportFragmentManager)
        }
        // Sets the header for the current step on every view creation.
        applyTutorialState()
    }

    override fun showHeader(headerResId: Int, pinEntered: Boolean) {
        binding.header.setText(headerResId)
        setPinInputEnabled(true)//取消鎖定
    }

    override fun onPinSaved() {
        Timber.d("showMainView")
        // Throws when the fragment was built without the arguments that newInstance supplies.
        val arguments = arguments ?: throw IllegalArgumentException("is_tutorial must be set.")
        val from =
            if (arguments.getBoolean("is_tutorial")) From.TUTORIAL else From.SECURITY_SETTING

        val fragmentManager: FragmentManager? = getHostFragmentManager()
        // Empties the whole host back stack, then puts the PIN completion screen in the main
        // container. commitAllowingStateLoss lets this run even after state was saved, and nothing
        // happens when no host manager is set.
        if (fragmentManager != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentManager.beginTransaction()
                .replace(
                    R.id.main,
                    AuthSelectionCompletedFragment.newInstance(AuthMethod.PIN.value, from)
                )
                .commitAllowingStateLoss()
        }
    }
}
