/*
 * Turns an access token into an authenticated request. It records the token for sendRequest's
 * retry predicate, formats it as a Bearer value, builds the request through the supplied factory
 * and routes the request's errors through AuthErrorMapper.
 */
package app.api;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import io.reactivex.functions.Function;

final class AuthHeaderInjector extends Lambda<SingleSource> implements Function1<String, SingleSource> {

    /**
     * Single slot shared with sendRequest; each invocation overwrites slot 0, so the predicate
     * clears the token that was actually sent.
     */
    final String[] tokenHolder;
    final Function requestFactory;

    AuthHeaderInjector(String[] tokenHolderArray, Function factory) {
        super(1);
        this.tokenHolder = tokenHolderArray;
        this.requestFactory = factory;
    }

    @Override
    public final SingleSource invoke(String token) {
        try {
            Intrinsics.checkNotNullParameter(token, "token");
            AuthHeaderInjector.this.tokenHolder[0] = token;

            StringCompanionObject sc = StringCompanionObject.INSTANCE;
            // For token abc this yields "Bearer abc"; the copied one-element array serves as the
            // varargs argument.
            String bearerToken = String.format("Bearer %s", Arrays.copyOf(new Object[]{token}, 1));

            Single request = (Single) requestFactory.apply(bearerToken);
            Function1<Throwable, SingleSource> errorMapper = AuthErrorMapper.INSTANCE;
            return request.onErrorResumeNext(throwable -> errorMapper.invoke((Throwable) throwable));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
