package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.UpdateFixPriceBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import io.reactivex.w_2;

import r7.l_2;

import support.p_2;
import support.q_2;

import app.api.MujiApiClient;

/**
 * Second step of applyFixPrice: it turns a successful default-card result into the fix-price
 * update for the same card code.
 */
final class FixPriceMapper extends q_2<w_2<? extends GetCartEntity>> implements l_2<CardsListEntity, w_2<? extends GetCartEntity>> {
    FixPriceMapper(final String primaryCode) {
        super(1);
        this.primaryCode = primaryCode;
    }

    final String primaryCode;

    @Override
    public final w_2<? extends GetCartEntity> invoke(final CardsListEntity it) {
        // The incoming card list is only checked here, never read; primaryCode alone builds the
        // body.
        p_2.f(it, "it");

        UpdateFixPriceBody fixPriceBody = new UpdateFixPriceBody(this.primaryCode);

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        p_2.c(apiClient);

        return apiClient.updateFixPriceRequest(fixPriceBody);
    }
}
