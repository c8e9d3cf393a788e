package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Screen hooks for a refresh signal, showing an error, and showing or hiding progress.
 */
public interface CartCallbacks {
    void onCartRefresh();

    void showError(MujiError error);

    public void showProgress();

    public void hideProgress();
}
