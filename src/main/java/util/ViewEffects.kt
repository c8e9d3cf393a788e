/*
 * Plays a short sideways shake on a view.
 */
package util

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

object ViewEffects {
    /** Shakes the view sideways, for input that was refused. */
    fun showError(view: View) {
        // Amplitude is 8 dp: at density 2.0 the view swings up to 16 px each way, four times in
        // 400 ms.
        view.startAnimation(TranslateAnimation(0f, view.resources.displayMetrics.density * 8, 0f, 0f).apply {
            duration = 400
            interpolator = CycleInterpolator(4f)
        })
    }
}
