/*
 * Listener for loading the store list, with show and hide loading hooks, the loaded store list
 * entity, and an error hook.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;

public interface StoreListCallback {
    public void hideLoading();

    public void onStoresLoaded(final StoreListEntity storeListEntity);

    public void onError(MujiError Error);

    public void showLoading();
}
