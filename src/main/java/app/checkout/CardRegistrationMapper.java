/*
 * Builds the card-registration call from a token response: number, expiry and default flag are
 * captured at construction, and invoke joins them with the response's token into a CardPostBody,
 * returning the shared API client's pending result, a shape that fits a flatMap step.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.requestBody.CardPostBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.SingleSource;

import app.api.MujiApiClient;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Turns the card token into the card registration request, sending only the first 8 and last 4 digits.
final class CardRegistrationMapper extends Lambda<SingleSource<? extends CardsListEntity>>
        implements Function1<MdmTokenEntity, SingleSource<? extends CardsListEntity>> {
    final String number;
    final String expiration;
    final boolean isDefault;

    CardRegistrationMapper(String number, String expiration, boolean isDefault) {
        super(1);
        this.number = number;
        this.expiration = expiration;
        this.isDefault = isDefault;
    }

    @Override
    public final SingleSource<? extends CardsListEntity> invoke(MdmTokenEntity response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // For the 16-digit "4111222233334444" this keeps "41112222"; a number under 8 characters
        // makes substring throw, so it must already be validated.
        String substring = this.number.substring(0, 8);
        String fullNumber = this.number;
        // Last four, here "4444"; counting from the end works for any length of at least four.
        String substring2 = fullNumber.substring(fullNumber.length() - 4);
        String cardExpiration = this.expiration;
        CardPostBody.Attributes attributes = new CardPostBody.Attributes(substring, substring2, cardExpiration);
        String token = response.token;
        // Fails fast when the response lacks a token.
        Intrinsics.checkNotNull(token);
        boolean makeDefault = this.isDefault;
        CardPostBody body = new CardPostBody(token, "", makeDefault, attributes);
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(instance);
        return instance.registerCardRequest(body);
    }
}
