package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Progress is hidden before onAuthSuccess or showAuthCodeError is called.
 */
public interface AuthCodeView {
    void hideProgress();

    void onAuthSuccess();

    void showAuthCodeError(MujiError mujiError);

    void showProgress();
}
