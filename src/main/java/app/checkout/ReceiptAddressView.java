/*
 * Callbacks for a receipt address check: loading on and off, an error, or the validation response.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CheckValidReceiptAddressedEntity;

public interface ReceiptAddressView {
    void showLoading();

    void hideLoading();

    void onError(MujiError error);

    void onReceiptAddressValid(CheckValidReceiptAddressedEntity response);
}
