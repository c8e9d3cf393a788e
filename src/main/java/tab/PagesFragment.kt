package tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velnebex.smartcashier.screen.tab.TabType

/**
 * The pages of the tab host, one per TabType. They live in the activity's FragmentManager
 * (tags "f0", "f1", "f2"), beside the screens pushed onto R.id.main.
 */
class PagesFragment(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = TabType.values().size

    override fun createFragment(position: Int): Fragment =
        instantiate(activity, pageClasses.getValue(position))

    companion object {
        private val pageClasses = mapOf(
            TabType.TAB_SHOPPING.id to "app.belrorix.BelroRixOverlayFragment",
            TabType.TAB_HISTORY.id to "com.velnebex.smartcashier.screen.purchasehistory.PurchaseHistoryViewFragment",
            TabType.TAB_ACCOUNT.id to "com.velnebex.smartcashier.screen.account.AccountViewFragment",
        )

        /**
         * Creates a screen by its class name, so that a screen not yet in the build gives an
         * empty Fragment instead.
         */
        fun instantiate(activity: FragmentActivity, className: String): Fragment =
            try {
                activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
    }
}
