/*
 * Callbacks through which the order receipt presenter pushes history results, progress changes,
 * receipt data and mapped errors to the screen.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;

public interface OrderReceiptView {
    void showOrderHistories(OrderSearchEntity response);
    void showProgress();
    void hideProgress();
    void showReceipt(ReceiptIssueInfoEntity data, String orderCode);
    void showError(MujiError error);
}
