/*
 * Declares callbacks only: onCodeSent carries a phone number and a contact info code, and onError
 * carries a MujiError.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Callbacks for a PIN entry screen, with their own progress and error reporting.
 */
public interface SmsTokenView {

    void showLoading();
    void hideLoading();

    void onCodeSent(String phoneNumber, String contactInfoCode);

    void onError(MujiError error);

}
