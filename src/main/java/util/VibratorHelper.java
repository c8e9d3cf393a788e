/*
 * Fetches the vibrator system service for a context, cast to Vibrator; the result may be null
 * where the service is absent.
 */
package util;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {

    private VibratorHelper() {
    }

    /**
     * The system vibrator service of the given context.
     */
    public static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
