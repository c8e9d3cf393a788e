/*
 * Sends the payment request once a token is available: the pay id captured at construction is
 * paired with the token from the response into a KessaiBody, and the shared API client's pending
 * result is returned for the caller to subscribe to.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.KessaiBody;
import com.velnebex.smartcashier.model.api.responseEntity.KessaiEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.SingleSource;

import app.api.MujiApiClient;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Turns the card token into the payment request.
final class KessaiRequestMapper extends Lambda<SingleSource<? extends KessaiEntity>>
        implements Function1<MdmTokenEntity, SingleSource<? extends KessaiEntity>> {
    final String payId;

    KessaiRequestMapper(String payId) {
        super(1);
        this.payId = payId;
    }

    @Override
    public final SingleSource<? extends KessaiEntity> invoke(MdmTokenEntity response) {
        Intrinsics.checkNotNullParameter(response, "response");
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        // The client singleton may be absent; this fails instead of calling through null.
        Intrinsics.checkNotNull(instance);
        return instance.doKessaiRequest(new KessaiBody(this.payId, response.token));
    }
}
