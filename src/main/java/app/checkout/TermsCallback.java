/*
 * TermsLoader calls showLoading, then hideLoading, followed by onTermsReceived or showError.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Receives loading state, errors and the terms text from TermsLoader.
 */
public interface TermsCallback {
    void showLoading();

    void hideLoading();

    void showError(MujiError mujiError);

    void onTermsReceived(String terms);


}
