/*
 * Singleton that vibrates the device once for a fixed duration and picks the vibration API by
 * platform version.
 */
package b6;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import util.VibratorHelper;

/**
 * Feedback for a failed entry: one vibration of the same 500 ms as PinSettingsPresenter.vibrate.
 */
public final class FeedbackUtil {

    public static final FeedbackUtil instance = new FeedbackUtil();

    private static final long VIBRATION_TIME_MSEC = 500;

    private FeedbackUtil() {
    }

    public final void trigger(Context context) {
        Vibrator vibrator = VibratorHelper.getVibrator(context);
        // VibrationEffect exists only from API 26; older devices use the duration overload.
        if (Build.VERSION.SDK_INT < 26) {
            vibrator.vibrate(VIBRATION_TIME_MSEC);
            return;
        }
        // DEFAULT_AMPLITUDE leaves the strength to the device.
        vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_TIME_MSEC, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
