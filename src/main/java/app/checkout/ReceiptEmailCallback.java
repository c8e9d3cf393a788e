/*
 * Listener for a receipt-email request, with hooks for request start and end, the returned receipt
 * entity, and an error.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;

public interface ReceiptEmailCallback {
    public void onRequestEnd();

    public void onReceiptEmail(final ReceiptEmailEntity receiptEmailEntity);

    public void showError(MujiError error);

    public void onRequestStart();
}
