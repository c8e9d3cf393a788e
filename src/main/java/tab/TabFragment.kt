/*
 * Builds the pager's adapter and hands both to MainActivity so other screens can switch pages. It
 * ties three buttons to pages 0, 1 and 2 in both directions: a tap moves the pager, and a page
 * change marks its button.
 */
package tab

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.screen.main.MainActivity

/**
 * The tab host in R.id.tab: its ViewPager2 is MainActivity.pager, and each button below it
 * switches to the page of its TabType (shopping, history, account).
 */
class TabFragment : Fragment(R.layout.tab_view) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException in any other activity.
        val activity = activity as MainActivity
        val pager = ViewCompat.requireViewById<ViewPager2>(view, R.id.pager)
        val pages = PagesFragment(activity)
        pager.adapter = pages
        activity.pager = pager
        activity.pages = pages

        // List order is the page order: index 0 shopping, 1 history, 2 account.
        val buttons = listOf(R.id.tabShopping, R.id.tabHistory, R.id.tabAccount)
            .map { ViewCompat.requireViewById<View>(view, it) }
        // Jumps straight to the page, without the sliding animation.
        buttons.forEachIndexed { position, button ->
            button.setOnClickListener { pager.setCurrentItem(position, false) }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Runs on taps and swipes alike, so exactly the button of the shown page is
                // marked.
                buttons.forEachIndexed { index, button -> button.isSelected = index == position }
            }
        })
    }
}
