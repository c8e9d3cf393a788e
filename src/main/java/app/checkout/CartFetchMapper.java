package app.checkout;

import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetStoreInfoEntity;

import io.reactivex.w_2;

import app.auth.StoreInfo;

import app.api.MujiApiClient;

/**
 * Turns the store info response into the cart request, keeping a StoreInfo in slot 0 of the shared
 * array.
 */
final class CartFetchMapper extends s7.q_2<w_2<? extends GetCartEntity>> implements r7.l_2<GetStoreInfoEntity, w_2<? extends GetCartEntity>> {
    final StoreInfo[] storeInfos;

    CartFetchMapper(StoreInfo[] storeInfos) {
        super(1);
        this.storeInfos = storeInfos;
    }

    @Override
    public final w_2<? extends GetCartEntity> invoke(GetStoreInfoEntity storeInfoRes) {
        // Written before the cart request is returned, so the caller's success callback finds it
        // filled.
        this.storeInfos[0] = new StoreInfo(storeInfoRes);
        return MujiApiClient.Companion.getInstance().getCart();
    }
}
