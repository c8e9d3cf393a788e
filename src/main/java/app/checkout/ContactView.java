/*
 * View callbacks for phone verification: loading state, errors, the issued contact info code, and
 * success.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

public interface ContactView {
    void showLoading();

    void hideLoading();

    void showError(MujiError error);

    void onContactInfoCode(String contactInfoCode);

    void onVerified();

}
