/*
 * An interface with no state; the implementing screen decides how loading, the Cart and the error
 * are drawn.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import app.auth.Cart;

/**
 * Receives loading state, the fetched cart, or a mapped error from CartLoader.
 */
public interface CartLoaderView {
    void showLoading();

    void hideLoading();

    void showCart(Cart cart);

    void showError(MujiError error);
}
