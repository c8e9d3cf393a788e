/*
 * Callbacks that StoreCheckInPresenter drives: loading around each fetch, then onCartLoaded on
 * success, or onError or showErrorDialog on failure. sendStoreDetails supplies onStoreDetails.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import app.auth.StoreInfo;
import app.auth.StoreOrder;

public interface StoreCheckInView {
    void showLoading();

    void hideLoading();

    void onError(MujiError error);

    /**
     * Resource IDs for the dialog's title, message and button text.
     */
    void showErrorDialog(
            Integer titleId,
            Integer messageId,
            Integer buttonId
    );

    void onStoreDetails(StoreOrder store);

    void onCartLoaded(StoreInfo storeInfo);
}
