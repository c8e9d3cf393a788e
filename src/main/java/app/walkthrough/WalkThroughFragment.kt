/*
 * Hosts a ViewPager2 walkthrough with six indicator dots, and a next button that steps through the
 * pages and, past the last page, swaps the host container for a TermsFragment. The isTutorial
 * argument set by newInstance decides whether the toolbar or the next button is shown. Child pages
 * report back through setParentReady, hideNextButton and showNextButton. The two button methods
 * only act while currentPage is 5. parentReady decides whether the button appears when page 5 is
 * selected in tutorial mode.
 */
package app.walkthrough

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import com.velnebex.mujipay.R
import app.binding.OnboardingBinding
import java.util.Objects
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber
import app.terms.TermsFragment

class WalkThroughFragment: BaseFragment(R.layout.walk_through_view) {

	/**
	 * Created in onViewCreated and read by the next-button listener to find the page count, so it
	 * is non-null whenever the button can be tapped.
	 */
	private var pagerAdapter: WalkThroughPagerAdapter? = null
	/**
	 * Mirrors the pager position as reported by onPageSelected, so the button methods can tell
	 * when the last page (index 5) is showing.
	 */
	private var currentPage = 0
	/**
	 * Stays false until a child calls setParentReady. It is read only when page 5 becomes
	 * selected, not when it changes, so a later change has effect only through hideNextButton or
	 * showNextButton.
	 */
	private var parentReady = false
	private var isTutorial = false
	/**
	 * Set on the first tap past the last page, so repeated taps commit only one replace
	 * transaction.
	 */
	private var navigatedForward = false

	// Binds the view once via reflection and caches the binding in the view's tag.
	private class WalkThroughBindingDelegate(private val fragment: Fragment): ReadOnlyProperty<Fragment, OnboardingBinding> {
		override fun getValue(thisRef: Fragment, property: KProperty<*>): OnboardingBinding {
			// The tag lives on the current view, so a recreated view has no cached binding and is
			// bound again. Calling this before the view exists throws from requireView.
			val cachedBinding = fragment.requireView().getTag(property.name.hashCode())
			val binding = if(cachedBinding is OnboardingBinding) cachedBinding else {
				val bindMethod = OnboardingBinding::class.java.getMethod("bind", View::class.java)
				val boundBinding = Objects.requireNonNull(
					bindMethod.invoke(null, fragment.requireView()),
					"null cannot be cast to non-null type app.binding.OnboardingBinding"
				) as OnboardingBinding
				fragment.requireView().setTag(property.name.hashCode(), boundBinding)
				boundBinding
			}
			return binding
		}
	}
	private val binding by WalkThroughBindingDelegate(this)

	companion object {
		fun newInstance(isTutorial: Boolean) : WalkThroughFragment{
			val fragment = WalkThroughFragment()
			val args = Bundle().also {
				it.putBoolean("isTutorial", isTutorial)
			}
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * Called by a child page with the outcome of its load; true lets the button show when page 5
	 * is next selected in tutorial mode.
	 */
	fun setParentReady(isReady: Boolean) {
		parentReady = isReady
	}

	fun hideNextButton() {
		// Hides the button on page 5 whatever isTutorial is; on any other page the call does
		// nothing.
		if(currentPage == 5) {
			binding.nextButton.visibility = View.GONE
		}
	}

	fun showNextButton() {
		// Requires tutorial mode as well, since outside tutorial mode the button is kept hidden
		// from setup onward.
		if(currentPage == 5 && isTutorial) {
			binding.nextButton.visibility = View.VISIBLE
		}
	}

	override fun getTitle(): String {
		return getString(R.string.WalkThroughView_title)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// isTutorial must be read before the toolbar and button setup below, which both depend on
		// it.
		arguments?.let {
			isTutorial = it.getBoolean("isTutorial")
		}
		Timber.d("onViewCreated")
		// Stored for the next-button listener; if the fragment has no activity the manager is null
		// and the later transaction chain is skipped.
		setHostFragmentManager(activity?.supportFragmentManager)
		pagerAdapter = WalkThroughPagerAdapter(this)
		binding.viewPager.adapter = pagerAdapter


		// The non-null assertions throw if the layout lacks any of these views.
		val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
		if (isTutorial) {
			toolbar.visibility = View.GONE
			binding.nextButton.visibility = View.VISIBLE
		} else {
			toolbar.visibility = View.VISIBLE
			binding.nextButton.visibility = View.GONE
		}

		val indicator1 = view.findViewById<ImageView>(R.id.indicator1)!!
		val indicator2 = view.findViewById<ImageView>(R.id.indicator2)!!
		val indicator3 = view.findViewById<ImageView>(R.id.indicator3)!!
		val indicator4 = view.findViewById<ImageView>(R.id.indicator4)!!
		val indicator5 = view.findViewById<ImageView>(R.id.indicator5)!!
		val indicator6 = view.findViewById<ImageView>(R.id.indicator6)!!

		binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			// Each branch marks one dot selected and the other five deselected; a position outside
			// 0..5 only updates currentPage.
			override fun onPageSelected(position: Int) {
				currentPage = position
				when(position) {
					0 -> {
						indicator1.setImageResource(R.drawable.ic_dot_select)
						indicator2.setImageResource(R.drawable.ic_dot_deselect)
						indicator3.setImageResource(R.drawable.ic_dot_deselect)
						indicator4.setImageResource(R.drawable.ic_dot_deselect)
						indicator5.setImageResource(R.drawable.ic_dot_deselect)
						indicator6.setImageResource(R.drawable.ic_dot_deselect)
						if(isTutorial)
							binding.nextButton.visibility = View.VISIBLE
					}
					1 -> {
						indicator1.setImageResource(R.drawable.ic_dot_deselect)
						indicator2.setImageResource(R.drawable.ic_dot_select)
						indicator3.setImageResource(R.drawable.ic_dot_deselect)
						indicator4.setImageResource(R.drawable.ic_dot_deselect)
						indicator5.setImageResource(R.drawable.ic_dot_deselect)
						indicator6.setImageResource(R.drawable.ic_dot_deselect)
						if(isTutorial)
							binding.nextButton.visibility = View.VISIBLE
					}
					2 -> {
						indicator1.setImageResource(R.drawable.ic_dot_deselect)
						indicator2.setImageResource(R.drawable.ic_dot_deselect)
						indicator3.setImageResource(R.drawable.ic_dot_select)
						indicator4.setImageResource(R.drawable.ic_dot_deselect)
						indicator5.setImageResource(R.drawable.ic_dot_deselect)
						indicator6.setImageResource(R.drawable.ic_dot_deselect)
						if(isTutorial)
							binding.nextButton.visibility = View.VISIBLE
					}
					3 -> {
						indicator1.setImageResource(R.drawable.ic_dot_deselect)
						indicator2.setImageResource(R.drawable.ic_dot_deselect)
						indicator3.setImageResource(R.drawable.ic_dot_deselect)
						indicator4.setImageResource(R.drawable.ic_dot_select)
						indicator5.setImageResource(R.drawable.ic_dot_deselect)
						indicator6.setImageResource(R.drawable.ic_dot_deselect)
						if(isTutorial)
							binding.nextButton.visibility = View.VISIBLE
					}
					4 -> {
						indicator1.setImageResource(R.drawable.ic_dot_deselect)
						indicator2.setImageResource(R.drawable.ic_dot_deselect)
						indicator3.setImageResource(R.drawable.ic_dot_deselect)
						indicator4.setImageResource(R.drawable.ic_dot_deselect)
						indicator5.setImageResource(R.drawable.ic_dot_select)
						indicator6.setImageResource(R.drawable.ic_dot_deselect)
						if(isTutorial)
							binding.nextButton.visibility = View.VISIBLE
					}
					5 -> {
						indicator1.setImageResource(R.drawable.ic_dot_deselect)
						indicator2.setImageResource(R.drawable.ic_dot_deselect)
						indicator3.setImageResource(R.drawable.ic_dot_deselect)
						indicator4.setImageResource(R.drawable.ic_dot_deselect)
						indicator5.setImageResource(R.drawable.ic_dot_deselect)
						indicator6.setImageResource(R.drawable.ic_dot_select)
						// In tutorial mode the last page shows the button only once a child has
						// reported success through setParentReady(true). Outside tutorial mode the
						// button keeps the GONE state set above.
						if(isTutorial) {
							if(!parentReady)
								binding.nextButton.visibility = View.GONE
							else
								binding.nextButton.visibility = View.VISIBLE

						}
					}
				}
			}
		})

		binding.nextButton.setOnClickListener {
			// With six pages, tapping on page 3 gives nextItem 4, which is less than 6, so the
			// pager advances. Tapping on page 5 gives 6, which is not less than 6, so control
			// falls through to the terms screen.
			val nextItem = binding.viewPager.currentItem + 1
			if(nextItem < pagerAdapter!!.itemCount) {
				binding.viewPager.currentItem = nextItem
			} else if(!navigatedForward) {
				navigatedForward = true
				// Replaces the whole R.id.main container in the activity's fragment manager, so
				// this fragment and its pages are removed.
				val termsFragment = TermsFragment.newInstance(0)
				getHostFragmentManager()
					?.beginTransaction()
					?.replace(R.id.main, termsFragment)
					?.commit()
			}
		}
	}



}
