package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import io.reactivex.w_2;

import app.api.MujiApiClient;

// Turns the card token into the 3-D Secure inquiry request.
final class Secure3dRequestMapper extends s7.q_2<w_2<? extends Secure3dInquiryEntity>>
        implements r7.l_2<MdmTokenEntity, w_2<? extends Secure3dInquiryEntity>> {
    /**
     * Taken from the session and sent unchanged with the token in Secure3dInquiryBody.
     */
    final int attemptCount;

    Secure3dRequestMapper(int attemptCount) {
        super(1);
        this.attemptCount = attemptCount;
    }

    @Override
    public final w_2<? extends Secure3dInquiryEntity> invoke(MdmTokenEntity response) {
        s7.p_2.f(response, "response");
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        s7.p_2.c(instance);
        String str = response.token;
        s7.p_2.c(str);
        int i = this.attemptCount;
        return instance.sendSecure3dInquiryRequest(new Secure3dInquiryBody(str, i));
    }
}
