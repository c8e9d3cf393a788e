/*
 * Receives notices that a request has started or ended, errors, cart updates tagged with a type
 * string, and scanned barcodes, answering each scan with a boolean.
 */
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
}
