package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.KessaiBody;
import com.velnebex.smartcashier.model.api.responseEntity.KessaiEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.w_2;

import app.api.MujiApiClient;

// Turns the card token into the payment request.
final class KessaiRequestMapper extends s7.q_2<w_2<? extends KessaiEntity>>
        implements r7.l_2<MdmTokenEntity, w_2<? extends KessaiEntity>> {
    /**
     * Sent with the token in KessaiBody. The card details are not part of this request.
     */
    final String payId;

    KessaiRequestMapper(String payId) {
        super(1);
        this.payId = payId;
    }

    @Override
    public final w_2<? extends KessaiEntity> invoke(MdmTokenEntity response) {
        s7.p_2.f(response, "response");
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        s7.p_2.c(instance);
        return instance.doKessaiRequest(new KessaiBody(this.payId, response.token));
    }
}
