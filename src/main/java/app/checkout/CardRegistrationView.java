/*
 * Callbacks for card registration: loading toggles, one MujiError, the CardDetails built after a
 * brand lookup, or a Secure3dSession for the challenge step.
 */
package app.checkout;

import app.auth.CardDetails;
import app.auth.Secure3dSession;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * The presenter calls hideLoading on start and showLoading before every result.
 */
public interface CardRegistrationView {
    void showLoading();
    void hideLoading();

    void showError(final MujiError mujiError);

    void showSecure3dChallenge(Secure3dSession secure3dSession);
    void showCardBrand(final CardDetails cardDetails);
}
