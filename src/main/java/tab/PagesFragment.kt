/*
 * Maps each pager position to a new page fragment; the page count follows the TabType enum.
 */
package tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.belrorix.BelroRixOverlayFragment
import com.velnebex.smartcashier.screen.account.AccountViewFragment
import com.velnebex.smartcashier.screen.purchasehistory.PurchaseHistoryViewFragment
import com.velnebex.smartcashier.screen.tab.TabType

/**
 * The pages of the tab host, one per TabType. They live in the activity's FragmentManager
 * (tags "f0", "f1", "f2"), beside the screens pushed onto R.id.main.
 */
class PagesFragment(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = TabType.values().size

    override fun createFragment(position: Int): Fragment =
        when (position) {
            // Positions are compared with TabType ids, so those ids must run from 0 to count minus
            // 1; any id not matched here, including one for a newly added TabType, gets an account
            // page.
            TabType.TAB_SHOPPING.id -> BelroRixOverlayFragment()
            TabType.TAB_HISTORY.id -> PurchaseHistoryViewFragment()
            else -> AccountViewFragment()
        }
}
