/*
 * ViewPager2 adapter that creates a fresh page fragment for each position.
 */
package app.walkthrough

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the how-to-use guide: five image pages (0..4), then the store list (5).
 */
class WalkThroughPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

	/**
	 * Must stay one more than the image page count that createFragment tests.
	 */
	override fun getItemCount(): Int = 6

	override fun createFragment(position: Int): Fragment =
		if (position < 5) WalkThroughImageFragment.newInstance(position) else WalkThroughRecyclerFragment()
}
