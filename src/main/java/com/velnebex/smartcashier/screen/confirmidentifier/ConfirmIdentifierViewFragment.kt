/*
 * Runs a PIN confirmation screen whose checks are done by ConfirmIdentifierPresenter, created once
 * when the view is first created and driven by lifecycle callbacks. onStart loads the saved phase,
 * onResume asks for the lock and biometric checks, and onStop stops the timer. The presenter
 * answers through the ConfirmIdentifierView methods, which set the message, enable or block PIN
 * input, or close the screen. Closing pops the back stack and posts a Boolean result under the
 * caller's request key. The phase and the initial-display flag survive recreation through Icepick.
 */
package com.velnebex.smartcashier.screen.confirmidentifier

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.screen.main.MainActivity
import app.binding.ConfirmIdentifierViewBinding
import icepick.Icepick
import icepick.State
import timber.log.Timber
import com.andrognito.pinlockview.PinLockListener
import app.checkout.ConfirmIdentifierPresenter
import app.checkout.ConfirmIdentifierView
import app.checkout.TimeoutListener
import util.IndicatorDotsUtils
import kotlin.reflect.KProperty

class ConfirmIdentifierViewFragment :
    BaseFragment(R.layout.confirm_identifier_view),
    PinLockListener,
    ConfirmIdentifierView,
    TimeoutListener {
    private var presenter: ConfirmIdentifierPresenter? = null

    /**
     * Each access reads the binding from the view's tag, so it works only while the fragment has a
     * view; requireView throws otherwise.
     */
    private val binding: ConfirmIdentifierViewBinding by ViewBindingProperty()

    enum class Phase {
        INPUT,
        LOCK
    }

    /**
     * Saved in onSaveInstanceState, restored in onViewCreated and passed to presenter.load in
     * onStart, so a recreated screen resumes in the same phase.
     */
    @JvmField
    @State
    var mPhase = Phase.INPUT

    @JvmField
    @State
    var mMissCount = 0

    /**
     * Cleared by the first showBiometricError; since it is saved state, a recreated fragment that
     * already cleared it does not skip again.
     */
    @JvmField
    @State
    var mInitialDisplay = true

    /**
     * The caller receives true from closeScreen and false from onTimeout or the close icon. Throws
     * if the fragment was built without newInstance's requestKey.
     */
    private fun finishWithResult(result: Boolean) {
        hostFragmentManager?.popBackStack()

        arguments?.getString("requestKey")?.let {
            setFragmentResult(
                it,
                bundleOf("confirmIdentifierBundleKey" to result)
            )
        } ?: throw IllegalArgumentException("requestKey must be set.")
    }

    /**
     * Order matters: for LOCK the pad is enabled and reset first, then biometricEnable decides the
     * final state. For example, LOCK with false ends with input disabled, the pad cleared and six
     * dots.
     */
    override fun updateState(biometricEnable: Boolean, msg: String?, phase: Phase?) {
        binding.messageText.text = msg
        if (!biometricEnable) {
            binding.indicatorDots.pinLength = 6
        }
        if (Phase.LOCK == phase) {
            setPinInputEnabled(true)
            binding.pinLockView.resetPinLockView()
        }
        setPinInputEnabled(biometricEnable)
        if (phase != null) {
            this.mPhase = phase
        }
    }

    override fun onEmpty() {
        Timber.d("onEmpty")
    }

    override fun onPinChange(
        length: Int,
        intermediatePin: String
    ) {
        Timber.d("onPinChange: $length")
    }

    /**
     * Input is turned off before the PIN goes to the presenter, so later taps cannot change it; it
     * stays off until updateState enables it again.
     */
    override fun onComplete(pin: String) {
        Timber.d("Pin complete")
        setPinInputEnabled(false)
        presenter?.onPinEntered(pin)
    }

    /**
     * Enabling reattaches the dots and the listener and resets the pad; disabling suppresses
     * layout and detaches both, so taps neither report digits nor draw dots.
     */
    private fun setPinInputEnabled(enabled: Boolean) {
        if (enabled) {
            binding.pinLockView.attachIndicatorDots(binding.indicatorDots)
            binding.pinLockView.resetPinLockView()
            binding.pinLockView.setPinLockListener(this)
            binding.pinLockView.suppressLayout(false)
        } else {
            binding.pinLockView.suppressLayout(true)
            binding.pinLockView.setPinLockListener(null)
            binding.pinLockView.attachIndicatorDots(null)
        }
        // The blocker takes touches only while pin input is disabled
        binding.inputBlocker.isClickable = !enabled
    }

    override fun clearPin() {
        IndicatorDotsUtils.clear(binding.indicatorDots)
    }

    override fun closeScreen() {
        // The timer is stopped before the screen is popped and the result is posted.
        presenter?.stopTimer()
        finishWithResult(true)
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun onTimeout() {
        presenter?.stopTimer()
        finishWithResult(false)
    }

    override fun showBiometricError() {
        // The first call comes from the initial display and is skipped
        if (mInitialDisplay) {
            mInitialDisplay = false
            return
        }
        (activity as MainActivity?)?.onBiometricError()
    }

    /**
     * Detaching the view keeps the presenter from calling back into a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
        presenter?.setView(null)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        presenter?.lockIfNeeded()
        presenter?.checkBiometric()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onStart() {
        Timber.d("onStart")
        super.onStart()
        presenter?.load(mPhase)
    }

    override fun onStop() {
        super.onStop()
        Timber.d("onStop")
        // This pairs with load in onStart, so the timer is stopped each time the screen leaves the
        // started state.
        presenter?.stopTimer()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        Icepick.restoreInstanceState(this, savedInstanceState)
        binding.indicatorDots.indicatorType = 0
        binding.indicatorDots.pinLength = 6

        binding.pinLockView.attachIndicatorDots(binding.indicatorDots)
        binding.pinLockView.setPinLockListener(this)

        // The close icon is shown only when the argument is true, and a tap on it is handled like
        // a timeout, so the caller gets false.
        val displayCloseButton = arguments?.getBoolean("visibleCloseIconKey") == true
        binding.closeIcon.apply {
            when (displayCloseButton) {
                true -> setOnClickListener {
                    onTimeout()
                }
                else -> visibility = View.INVISIBLE
            }
        }

        // A retained presenter is reused; the host manager set here is the one finishWithResult
        // pops.
        when (presenter) {
            null -> {
                presenter = ConfirmIdentifierPresenter(
                    context,
                    this.activity
                ).also {
                    it.setView(this)
                }

                setHostFragmentManager(activity?.supportFragmentManager)
            }
            else -> Unit
        }
    }

    override fun getTitle() = getString(R.string.ConfirmIdentifier_title)

    companion object {
        // This is the only place requestKey is set; a fragment built with the bare constructor
        // throws when it finishes.
        fun newInstance(requestKey: String, displayCloseButton: Boolean = false): ConfirmIdentifierViewFragment {
            return ConfirmIdentifierViewFragment().apply {
                val bundle = Bundle().also {
                    it.putString("requestKey", requestKey)
                    it.putBoolean("visibleCloseIconKey", displayCloseButton)
                }
                this.arguments = bundle
            }
        }
    }

    /**
     * On first access this calls the binding's static bind(View) by reflection and caches the
     * result in a view tag keyed by the property name's hash. Later accesses return the cached
     * instance, and a new view gets a fresh binding.
     */
    private class ViewBindingProperty {
        operator fun getValue(
            thisRef: ConfirmIdentifierViewFragment,
            property: KProperty<*>
        ): ConfirmIdentifierViewBinding {
            val binding = thisRef.requireView().getTag(property.name.hashCode())
            return if (binding is ConfirmIdentifierViewBinding) {
                binding
            } else {
                val m = ConfirmIdentifierViewBinding::class.java.getMethod(
                    "bind",
                    View::class.java
                )
                val new =
                    m.invoke(
                        null,
                        thisRef.requireView()
                    ) as ConfirmIdentifierViewBinding
                thisRef.requireView().setTag(property.name.hashCode(), new)
                new
            }
        }
    }
}
