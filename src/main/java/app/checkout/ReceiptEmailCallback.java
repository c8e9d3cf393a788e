package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;

/**
 * Receives a receipt email response or a MujiError.
 */
public interface ReceiptEmailCallback {
    public void onStart();

    public void onReceiptEmail(final ReceiptEmailEntity receiptEmailEntity);

    public void showError(MujiError Error);

    public void onFinish();
}
