/*
 * Callbacks for a withdrawal request: loading display toggles, plus one outcome callback for
 * failure (onError) or success.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

public interface WithdrawalView {
    void showLoading();

    void hideLoading();

    void onError(MujiError error);

    /**
     * Called when the operation finishes with no error to report.
     */
    void onSuccess();
}
