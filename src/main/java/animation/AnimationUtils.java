package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolators and interpolation helpers for values.
 */
public class AnimationUtils {

  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

  public static final TimeInterpolator fastOutSlowInInterpolator =
          new FastOutSlowInInterpolator();

  public static final TimeInterpolator fastOutLinearInInterpolator =
          new FastOutLinearInInterpolator();

  public static final TimeInterpolator linearOutSlowInInterpolator =
          new LinearOutSlowInInterpolator();

  public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

  /**
   * Linear interpolation between {@code startValue} and {@code endValue} by {@code fraction}.
   */
  public static float lerp(float startValue, float endValue, float fraction) {
    // There is no clamping, so a fraction outside 0..1 extrapolates: lerp(0, 10, 1.5f) = 15.
    return startValue + (fraction * (endValue - startValue));
  }

  /**
   * Linear interpolation between {@code startValue} and {@code endValue} by {@code fraction}.
   */
  public static int lerpInt(int startValue, int endValue, float fraction) {
    // Only the offset is rounded, not the sum: lerpInt(0, 10, 0.25f) = 0 + round(2.5) = 3.
    return startValue + Math.round(fraction * (endValue - startValue));
  }

  /**
   * Same as {@link #lerp(float, float, float)}, but also interpolates between startFraction and
   * endFraction.
   */
  public static float lerpClamped(
          float startValue, float endValue,
          float startFraction, float endFraction,
          float fraction) {
    // Outside the window the end values are returned. Inside it the fraction is remapped: with
    // start 0.2, end 0.6 and fraction 0.4, lerp gets 0.5. When the start and end fractions are
    // equal, one of the first two checks always matches, so the division is never reached.
    if(fraction <= startFraction) return startValue;
    else if(fraction >= endFraction) return endValue;
    else return lerp(
            startValue, endValue,
            (fraction - startFraction) / (endFraction - startFraction));
  }
}
