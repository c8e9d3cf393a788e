/*
 * A one-argument Kotlin function that takes a card list and returns the Single of an
 * update-fix-price request built from the primary code it was constructed with. The card list is
 * checked only for null, and none of its contents is read. The request body holds just that code,
 * and the call goes through the shared MujiApiClient instance.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.UpdateFixPriceBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.api.MujiApiClient;

final class FixPriceMapper extends Lambda<SingleSource<? extends GetCartEntity>> implements Function1<CardsListEntity, SingleSource<? extends GetCartEntity>> {
    FixPriceMapper(final String primaryCode) {
        super(1);
        this.primaryCode = primaryCode;
    }

    final String primaryCode;

    @Override
    public final SingleSource<? extends GetCartEntity> invoke(final CardsListEntity it) {
        Intrinsics.checkNotNullParameter(it, "it");

        UpdateFixPriceBody fixPriceBody = new UpdateFixPriceBody(this.primaryCode);

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        // checkNotNull throws a NullPointerException if no client instance exists, so no request
        // is attempted without one.
        Intrinsics.checkNotNull(apiClient);

        return apiClient.updateFixPriceRequest(fixPriceBody);
    }
}
