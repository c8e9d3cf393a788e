/*
 * Shows an account withdrawal screen where WithdrawalPresenter runs the withdrawal after a
 * confirmation dialog and reports back through onSuccess, onError or onTimeout. On success, app
 * data and the stored session are cleared, the layout switches to a completed state, and the same
 * button then relaunches the app's launch activity with CLEAR_TOP. The presenter is created once
 * per fragment instance and reattached to each new view. The completion flag is saved with Icepick
 * so a recreated view redraws the completed state, and a timeout before completion sends an empty
 * fragment result under the caller's request key and pops back.
 */
package com.velnebex.smartcashier.screen.withdrawal

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import base.BaseFragment
import com.velnebex.mujipay.R
import app.binding.WithdrawalViewBinding
import com.velnebex.smartcashier.model.AppData
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import icepick.Icepick
import icepick.State
import timber.log.Timber
import app.auth.SessionStore
import app.checkout.WithdrawalView
import app.checkout.TimeoutListener
import app.checkout.WithdrawalPresenter
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class WithdrawalViewFragment : BaseFragment(R.layout.withdrawal_view), WithdrawalView,
    TimeoutListener {

  private var presenter: WithdrawalPresenter? = null

  // The binding is cached as a view tag keyed by the property name
  private val binding: WithdrawalViewBinding by object : ReadOnlyProperty<Fragment, WithdrawalViewBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): WithdrawalViewBinding {
      // The tag key is the hash of the property name, so the binding is built once per view and
      // reused until the view is replaced.
      val tag = this@WithdrawalViewFragment.requireView().getTag(property.name.hashCode())
      (tag as? WithdrawalViewBinding)?.let { return it }
      val view = this@WithdrawalViewFragment.requireView()
      val newBinding = WithdrawalViewBinding::class.java.getMethod("bind", View::class.java)
          .invoke(null, view) as WithdrawalViewBinding
      this@WithdrawalViewFragment.requireView().setTag(property.name.hashCode(), newBinding)
      return newBinding
    }
  }

  @JvmField
  @State
  var mIsWithdrawalCompletion = false

  /**
   * Throws when the arguments hold no key, as when the fragment was not created through
   * newInstance.
   */
  private val requestKey: String
    get() = arguments?.getString("requestKey") ?: throw IllegalArgumentException("requestKey must be set.")

  override fun getTitle() = getString(R.string.WithdrawalView_title)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Timber.d("onViewCreated")

    Icepick.restoreInstanceState(this, savedInstanceState)

    // resume 直前の処理をする
    if (mIsWithdrawalCompletion) {
      onSuccess()
    }
    setupListeners()

    if (presenter == null) {
      presenter = WithdrawalPresenter()
      presenter!!.setView(this@WithdrawalViewFragment)
      setHostFragmentManager(activity?.supportFragmentManager)
    }
    // onDestroyView detached the kept presenter, so each new view attaches it again.
    presenter?.setView(this@WithdrawalViewFragment)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    Icepick.saveInstanceState(this, outState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    Timber.d("onDestroyView")

    presenter?.setView(null)
  }

  override fun onSuccess() {
    Timber.d("withdrawalCompletion")
    AppData.Companion.getInstance()?.reset()
    SessionStore.Companion.obtain(requireContext()).clearAll()

    // This flag makes onTimeout do nothing and is saved so that a recreated view replays this
    // method.
    mIsWithdrawalCompletion = true
    binding.let {
      it.innerTitle.setText(R.string.WithdrawalView_complete)
      it.contents.visibility = View.GONE
      it.withdrawalButton.setText(R.string.WithdrawalView_complete_button_text)
    }
  }

  override fun onTimeout() {
    // After completion the user stays on the completed screen; before it, the caller is notified
    // and this screen is popped.
    if (!mIsWithdrawalCompletion) {
      Timber.d("back AccountInfoViewFragment")
      sendResultToRequester()
      hostFragmentManager?.popBackStack()
    }
  }

  override fun onError(e: MujiError) {
    Timber.d("showError")
    (activity as MainActivity?)?.showError(e)
  }

  private fun setupListeners() {
    binding.withdrawalButton.setOnClickListener { v ->
      if ((v as Button).text == getString(R.string.WithdrawalView_complete_button_text)) {
        val intent = context?.let { context -> context.packageManager.getLaunchIntentForPackage(context.packageName) }
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        // The !! throws if the context is gone or the package has no launch intent.
        startActivity(intent!!)
      } else {
        // The withdrawal starts only from the positive button; setCancelable(false) stops back or
        // outside touches from dismissing the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.WithdrawalView_dialog_title)
            .setPositiveButton(R.string.WithdrawalView_dialog_button_text) { _: DialogInterface, _: Int -> presenter?.loadWithdrawal() }
            .setNegativeButton(R.string.Shared_Cancel, null)
            .setCancelable(false)
            .show()
      }
    }
  }

  private fun sendResultToRequester() {
    // The bundle is empty; only the arrival of a result under requestKey matters to the caller.
    setFragmentResult(requestKey, bundleOf())
  }

  companion object {

    fun newInstance(requestKey: String): WithdrawalViewFragment {
      return WithdrawalViewFragment().apply {
        arguments = Bundle().also {
          it.putString("requestKey", requestKey)
        }
      }
    }
  }
}
