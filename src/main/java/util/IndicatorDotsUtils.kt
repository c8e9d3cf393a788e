/*
 * Resets a PIN pad's dot row to empty by calling the library's hidden updater with a length of
 * zero.
 */
package util

import com.andrognito.pinlockview.IndicatorDots

object IndicatorDotsUtils {
    /**
     * Empties the dots of a PIN pad whose dots are detached. IndicatorDots fills its dots only
     * through its package-private updateDot, so it is called by reflection.
     */
    fun clear(indicatorDots: IndicatorDots) {
        // Throws NoSuchMethodException if the library has no updateDot(int).
        IndicatorDots::class.java.getDeclaredMethod("updateDot", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(indicatorDots, 0)
    }
}
