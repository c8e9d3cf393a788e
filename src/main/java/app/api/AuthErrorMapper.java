package app.api;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for each request built inside sendRequest. All failures go to
 * ErrorHandler.mapHttpErrorCodes.
 */
final class AuthErrorMapper extends Lambda<SingleSource> implements Function1<Throwable, SingleSource> {

    public static final AuthErrorMapper INSTANCE = new AuthErrorMapper();

    AuthErrorMapper() {
        super(1);
    }

    @Override
    public final SingleSource invoke(Throwable throwable) {
        Intrinsics.checkNotNull(throwable);
        return ErrorHandler.instance.mapHttpErrorCodes(throwable);
    }
}
