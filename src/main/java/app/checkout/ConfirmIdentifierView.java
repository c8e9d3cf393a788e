package app.checkout;

import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;

public interface ConfirmIdentifierView {
    void hideProgress();
    void showProgress();
    void closeScreen();
    void clearPin();

    /**
     * In every call from the presenter, biometricEnable is true exactly when phase is not LOCK.
     */
    void updateState(boolean biometricEnable, String text, ConfirmIdentifierViewFragment.Phase phase);
    void showBiometricError();
}
