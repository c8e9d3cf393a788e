/*
 * Callbacks for a screen that toggles loading and then shows either one MujiError or a plain
 * string.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Screen callbacks for a loading indicator, a MujiError, or plain text.
 */
public interface MujiPassportView {


    void hideLoading();

    void showLoading();

    void showError(MujiError error);

    void showText(String string);
}
