/*
 * Callbacks BiometricAuthenticator uses for progress and each biometric outcome.
 */
package app.checkout;

public interface BiometricView {

    void showProgress();
    void hideProgress();

    void onNotEnrolled();
    void onAuthenticated();
    void onAuthFailed();

    void onBiometricSuccess();
}
