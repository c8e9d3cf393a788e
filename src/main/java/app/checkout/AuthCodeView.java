package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Progress is hidden before onAuthSuccess or showError6 is called.
 */
public interface AuthCodeView {
    void hideProgress();

    void onAuthSuccess();

    void showError6(MujiError mujiError);

    void showProgress();
}
