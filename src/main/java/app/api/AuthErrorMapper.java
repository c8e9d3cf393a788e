package app.api;

import io.reactivex.w_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for each request built inside sendRequest. All failures go to
 * ErrorHandler.apiError.
 */
final class AuthErrorMapper extends Lambda<w_2> implements Function1<Throwable, w_2> {

    public static final AuthErrorMapper INSTANCE = new AuthErrorMapper();

    AuthErrorMapper() {
        super(1);
    }

    @Override
    public final w_2 invoke(Throwable throwable) {
        Intrinsics.c(throwable);
        return ErrorHandler.instance.apiError(throwable);
    }
}
