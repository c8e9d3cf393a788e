/*
 * Chains a store-info response into a cart request: it records the store info as a side effect and
 * returns the cart Single to flat-map into.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetStoreInfoEntity;

import io.reactivex.SingleSource;

import app.auth.StoreInfo;

import app.api.MujiApiClient;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CartFetchMapper extends Lambda<SingleSource<? extends GetCartEntity>> implements Function1<GetStoreInfoEntity, SingleSource<? extends GetCartEntity>> {
    final StoreInfo[] storeInfos;

    CartFetchMapper(StoreInfo[] storeInfos) {
        super(1);
        this.storeInfos = storeInfos;
    }

    @Override
    public final SingleSource<? extends GetCartEntity> invoke(GetStoreInfoEntity storeInfoRes) {
        // Writes slot 0, so the array needs at least one element; a caller holding the same array
        // reads the store info afterwards.
        this.storeInfos[0] = new StoreInfo(storeInfoRes);
        return MujiApiClient.Companion.getInstance().getCart();
    }
}
