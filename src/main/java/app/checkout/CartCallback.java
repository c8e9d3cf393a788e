package app.checkout;

import app.auth.Cart;

import com.velnebex.smartcashier.model.BarcodeType;
import com.velnebex.smartcashier.model.api.MujiError;

public interface CartCallback {
    void onRequestEnd();
    void onRequestStart();

    void showError(final MujiError mujiError);

    void updateCart(final Cart cart, final String type);
    boolean onBarcodeScanned(final String barcode, final BarcodeType type);

    final class CartCallbackDefaults {
        /**
         * Fills in omitted arguments: bit 2 in i means type was left out and becomes null. Any
         * non-null o throws, so pass null.
         */
        public static void callUpdateCart(CartCallback cartCallback, Cart cart, String type, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateCart");
            } else {
                if ((i & 2) != 0) {
                    type = null;
                }

                cartCallback.updateCart(cart, type);
            }
        }
    }
}
