/*
 * Shows a confirmation screen after an authentication method is chosen, applies that method once,
 * and unwinds the parent fragment manager's back stack to a point chosen by the screen's origin.
 * The origin starts from the arguments written by newInstance, but the `from` getter works it out
 * again on each read from the tab container and from the tab selected in MainActivity. The
 * back-stack pop runs at once in onViewCreated if the fragment is paused at that moment; otherwise
 * resumePending defers it to the next onResume. The OK button then either installs a TabFragment
 * or removes this fragment and asks sibling RefreshListener fragments to refresh.
 */
package app.authcompleted

import securitycheck.SecurityCheckViewFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.checkout.AuthMethodApplier
import app.checkout.RefreshListener
import app.checkout.TimeoutListener
import app.payment.PhoneNumberRegistrationFragment
import com.velnebex.mujipay.R
import app.binding.FragmentAuthSelectionCompletedViewBinding
import com.velnebex.smartcashier.screen.account.AccountViewFragment
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import com.velnebex.smartcashier.screen.main.MainActivity
import base.BaseFragment
import kotlin.properties.ReadOnlyProperty
import tab.TabFragment
import kotlin.reflect.KProperty

class AuthSelectionCompletedFragment :
  BaseFragment(R.layout.fragment_auth_selection_completed_view), TimeoutListener {
  /**
   * Resolved from the fragment's view, so it may only be read between onViewCreated and the view's
   * destruction, because requireView throws outside that window.
   */
  private val binding by ViewBindingProperty(this)
  /**
   * Kept across view recreation, so the auth method is applied at most once per fragment instance
   * and not on every onViewCreated.
   */
  private var authHelper: AuthMethodApplier? = null
  /**
   * Set when the view was created while the fragment was not paused; the next onResume consumes it
   * and performs the back-stack pop.
   */
  private var resumePending = false
  /**
   * True after onPause until the next onResume; it starts false, so a first onViewCreated defers
   * the pop.
   */
  private var paused = false

  companion object {
    fun newInstance(authMethod: Int, from: From): AuthSelectionCompletedFragment =
      AuthSelectionCompletedFragment().apply {
        arguments = Bundle().apply {
          putInt("auth_method", authMethod)
          putInt("from", from.value)
        }
      }

    /**
     * Runs from the OK button with the origin captured at view creation. TUTORIAL adds a
     * TabFragment to the tab container and removes this fragment in two separate commits. The
     * other two origins remove this fragment and then refresh the siblings. Any other From value
     * throws.
     */
    private fun onNextClick(from: From, instance: AuthSelectionCompletedFragment, it: View) {
      when (from) {
        From.TUTORIAL -> {
          instance.parentFragmentManager.beginTransaction().add(R.id.tab, TabFragment()).commit()
          instance.parentFragmentManager.beginTransaction().remove(instance).commit()
        }
        From.SECURITY_SETTING, From.STORE_CODE_SCANNER -> {
          instance.parentFragmentManager.beginTransaction().remove(instance).commit()
          instance.notifyParentFragments()
        }
        else -> throw IllegalArgumentException()
      }
    }
  }

  override fun getTitle(): String = getString(R.string.AuthSelectionCompletedView_title)

  override fun onTimeout() { }

  override fun onPause() {
    super.onPause()
    paused = true
  }

  override fun onResume() {
    super.onResume()
    // Performs the pop that onViewCreated deferred, then clears the flag so later resumes do not
    // pop again.
    if (resumePending) {
      showNextScreen()
      resumePending = false
    }
    paused = false
  }

  /**
   * Pops inclusively down to the entry named for the origin. That name is the simple class name
   * for TUTORIAL and STORE_CODE_SCANNER, and the fully qualified class name for SECURITY_SETTING.
   */
  private fun showNextScreen() {
    val backStateName = when (from) {
      From.TUTORIAL -> PhoneNumberRegistrationFragment::class.java.simpleName
      From.SECURITY_SETTING -> SecurityCheckViewFragment::class.java.name
      From.STORE_CODE_SCANNER -> AccountViewFragment::class.java.simpleName
      else -> throw IllegalArgumentException()
    }
    parentFragmentManager.popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
  }

  /**
   * A stored TUTORIAL, or an empty tab container, yields TUTORIAL. Otherwise tab 0 selected yields
   * STORE_CODE_SCANNER, and any other case, including a null activity, yields SECURITY_SETTING. A
   * stored value other than TUTORIAL is therefore replaced.
   */
  private val from: From
    get() {
      val enumValue = arguments?.getInt("from") ?: throw IllegalArgumentException("from must be set.")
      val from = From.fromValue(enumValue)

      return if (from == From.TUTORIAL || parentFragmentManager.findFragmentById(R.id.tab) == null) {
        From.TUTORIAL
      } else {
        val activity = activity as MainActivity?

        if (activity?.isTabSelected(0) == true) {
          From.STORE_CODE_SCANNER
        } else {
          From.SECURITY_SETTING
        }
      }
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Read once, so the description visibility and the button listener use the same origin even if
    // the tab state changes later.
    val from = from

    if (paused) {
      showNextScreen()
    } else {
      resumePending = true
    }

    binding.description.visibility = if (from == From.TUTORIAL) View.VISIBLE else View.GONE

    binding.okButton.setOnClickListener {
      onNextClick(from, this, it)
    }

    if (authHelper == null) {
      authHelper = AuthMethodApplier(context)
      // Only a null arguments bundle throws here; a missing key is not detected, because
      // Bundle.getInt returns 0 for it.
      val authMethod = arguments?.getInt("auth_method") ?: throw IllegalArgumentException("auth_method must be set.")
      authHelper?.applyAuthMethod(authMethod)
    }
  }

  /**
   * Runs right after the removal commit, which is asynchronous, so siblings refresh before that
   * removal is executed.
   */
  private fun notifyParentFragments() {
    parentFragmentManager.fragments.forEach {
      if (it is RefreshListener) {
        it.refresh()
      }
    }
  }

  /**
   * Caches the binding on the root view, so repeated reads on one view reuse a single binding and
   * a recreated view gets a fresh one.
   */
  private class ViewBindingProperty(
    private val fragment: Fragment
  ) : ReadOnlyProperty<Fragment, FragmentAuthSelectionCompletedViewBinding> {

    override operator fun getValue(thisRef: Fragment, property: KProperty<*>): FragmentAuthSelectionCompletedViewBinding {
      // The binding is cached as a view tag keyed by the property name's hash
      val cachedBinding = fragment.requireView().getTag(property.name.hashCode()) as? FragmentAuthSelectionCompletedViewBinding
      if (cachedBinding != null) {
        return cachedBinding
      }

      val view = fragment.requireView()
      // Binds through the binding class's static factory method, looked up reflectively
      val binding = FragmentAuthSelectionCompletedViewBinding::class.java
        .getMethod("bind", View::class.java)
        .invoke(null, view) as FragmentAuthSelectionCompletedViewBinding
      fragment.requireView().setTag(property.name.hashCode(), binding)
      return binding
    }
  }
}
