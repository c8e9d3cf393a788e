/*
 * Screen callbacks for checkout: progress, empty and cart states, a contact prompt taking a
 * Secure3dSession, several error kinds, and the final order code with its total.
 */
package app.checkout;

import app.auth.Cart;
import app.auth.Secure3dSession;

import com.velnebex.smartcashier.model.api.MujiError;

public interface
CheckoutView {
    void showProgress();

    void hideProgress();

    void showEmpty();

    void showContact(Secure3dSession session);

    void showCart(Cart cart);

    void showWarning(MujiError error);

    void showNetworkError(MujiError error);

    void showFailure(MujiError error);

    void showCode(String orderCode, int totalInVat);

    void showFixPriceError(MujiError error);
}
