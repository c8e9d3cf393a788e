package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Callbacks for a PIN entry screen, with their own progress and error reporting.
 */
public interface PinEntryCallback {

    void showProgress();
    void hideProgress();

    void onPinEntered(String pin, String prevPin);

    void onError(MujiError error);

}
