/*
 * Saves the user's PIN through SessionStore and drives a PIN settings screen. It picks header text
 * for the entry or confirm step, depending on whether a PIN is already stored, and gives a short
 * vibration. savePin and updateHeader call the view without a null check, so a view must be
 * attached first. setView(null) also clears the context the store and vibrator lookups use.
 */
package app.checkout;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.velnebex.mujipay.R;

import app.auth.SessionStore;

import util.VibratorHelper;

public final class PinSettingsPresenter {

    /**
     * Companion holds nothing and has a private constructor.
     */
    public static final Companion Companion = new Companion();

    public PinSettingsPresenter(Context c) {
        this.context = c;
    }

    private Context context;

    private PinSettingsView view;

    public final void setView(PinSettingsView v) {
        view = v;
        if (v == null) {
            context = null;
        }
    }

    /**
     * The pin is stored as given, with no length or format check here, before onPinSaved is
     * reported.
     */
    public void savePin(String pin) {
        SessionStore.InstanceHolder prefs = SessionStore.Companion;
        Context context = this.context;
        SessionStore sessionPrefs = prefs.obtain(context);
        sessionPrefs.setPin(pin);

        view.onPinSaved();
    }

    /**
     * Example: with a stored PIN "1234", ignoreSavedPin false and isEntryStep true, the header is
     * header_text_update and the flag false. With no stored PIN the same step gives header_text
     * and flag true.
     */
    public void updateHeader(boolean ignoreSavedPin, boolean isEntryStep) {
        int rid;
        if (!ignoreSavedPin) {
            // A stored PIN of length zero counts as none and selects the first-time texts.
            if (SessionStore.Companion.obtain(context).getPin().length() != 0) {
                rid = isEntryStep ? R.string.PinSettings_header_text_update : R.string.PinSettings_confirm_header_text_update;
            } else {
                rid = isEntryStep ? R.string.PinSettings_header_text : R.string.PinSettings_confirm_header_text;
            }
        } else {
            // When ignoreSavedPin is true the store is never read for the text, and the flag
            // simply equals isEntryStep.
            rid = isEntryStep ? R.string.PinSettings_header_text : R.string.PinSettings_confirm_header_text;
        }

        // with a saved pin the flag is reported as false
        boolean change = ignoreSavedPin
                ? isEntryStep
                : (SessionStore.Companion.obtain(context).getPin().length() == 0 && isEntryStep);
        view.showHeader(rid, change);
    }

    public void vibrate() {
        Context cxt = context;

        Vibrator vibrator = VibratorHelper.getVibrator(cxt);

        // VibrationEffect needs API 26, so older devices use the millisecond overload; newer ones
        // get a one-shot effect of the same length at default amplitude.
        if (Build.VERSION.SDK_INT < 26) {
            vibrator.vibrate(VIBRATION_TIME_MSEC);
            return;
        }
        VibrationEffect ve = VibrationEffect.createOneShot(VIBRATION_TIME_MSEC, VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(ve);
    }

    /**
     * Length in milliseconds, used by both vibration paths.
     */
    private static final long VIBRATION_TIME_MSEC = 500;

    public static final class Companion {

        private Companion() {
        }

    }
}
