/*
 * Sends the 3-D Secure inquiry once a token is available: the attempt count fixed at construction
 * goes with the response's token into a Secure3dInquiryBody, and the shared API client's pending
 * result is returned.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import io.reactivex.SingleSource;

import app.api.MujiApiClient;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Turns the card token into the 3-D Secure inquiry request.
final class Secure3dRequestMapper extends Lambda<SingleSource<? extends Secure3dInquiryEntity>>
        implements Function1<MdmTokenEntity, SingleSource<? extends Secure3dInquiryEntity>> {
    /**
     * Passed unchanged into the inquiry body; this mapper neither checks nor increments it.
     */
    final int attemptCount;

    Secure3dRequestMapper(int attemptCount) {
        super(1);
        this.attemptCount = attemptCount;
    }

    @Override
    public final SingleSource<? extends Secure3dInquiryEntity> invoke(MdmTokenEntity response) {
        Intrinsics.checkNotNullParameter(response, "response");
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(instance);
        String token = response.token;
        // A missing token fails here, before the client sends anything.
        Intrinsics.checkNotNull(token);
        int i = this.attemptCount;
        return instance.sendSecure3dInquiryRequest(new Secure3dInquiryBody(token, i));
    }
}
