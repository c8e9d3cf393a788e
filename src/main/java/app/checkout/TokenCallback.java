package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Receives loading state, errors and the token string from TokenLoader.
 */
public interface TokenCallback {
    void showLoading();

    void hideLoading();

    void showError(MujiError mujiError);

    void onTokenReceived(String paramString);


}
