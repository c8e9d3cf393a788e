package app.api;

import io.reactivex.u_2;
import io.reactivex.w_2;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import m6.n_2;

/**
 * Turns a raw access token into the request built by the factory, and records the token for the
 * retry check in sendRequest.
 */
final class AuthHeaderInjector extends Lambda<w_2> implements Function1<String, w_2> {

    final String[] tokenHolder;
    final n_2 requestFactory;

    AuthHeaderInjector(String[] tokenHolderArray, n_2 factory) {
        super(1);
        this.tokenHolder = tokenHolderArray;
        this.requestFactory = factory;
    }

    @Override
    public final w_2 invoke(String token) {
        try {
            Intrinsics.f(token, "token");
            // The raw token is recorded first, so the retry check can report which token expired.
            AuthHeaderInjector.this.tokenHolder[0] = token;

            StringCompanionObject sc = StringCompanionObject.INSTANCE;
            // For a token "abc" this yields "Bearer abc", the value every request factory
            // receives.
            String bearerToken = String.format("Bearer %s", Arrays.copyOf(new Object[]{token}, 1));
            Intrinsics.e(bearerToken, "format(format, *args)");

            u_2 request = (u_2) requestFactory.apply(bearerToken);
            Function1<Throwable, w_2> errorMapper = AuthErrorMapper.INSTANCE;
            // The built request's errors are mapped by AuthErrorMapper inside the function that
            // sendRequest wraps with its retry check.
            return request.n(throwable -> errorMapper.invoke((Throwable) throwable));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
