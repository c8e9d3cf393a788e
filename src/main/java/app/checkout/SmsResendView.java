/*
 * Declares callbacks only. The interface keeps no state and fixes no call order.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Screen hooks for a resent SMS code, showing an error, and showing or hiding progress.
 */
public interface SmsResendView {
    void onSmsResent();

    void showError(MujiError error);

    public void showProgress();

    public void hideProgress();
}
