/*
 * Stateless onErrorResumeNext handler used by refreshToken: invoke null-checks the throwable and
 * returns the source ErrorHandler.mapRefreshTokenError produces, which takes the place of the
 * failed refresh in the chain.
 */
package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for refreshToken. Every failure goes to ErrorHandler.mapRefreshTokenError, not to
 * mapHttpErrorCodes as with sendRequest calls.
 */
final class RefreshTokenErrorMapper extends Lambda<SingleSource<? extends GetTokenEntity>> implements Function1<Throwable, SingleSource<? extends GetTokenEntity>> {
    /**
     * Shared singleton; refreshToken reads it as a Function1 and passes invoke as a method
     * reference.
     */
    public static final RefreshTokenErrorMapper INSTANCE = new RefreshTokenErrorMapper();

    RefreshTokenErrorMapper() {
        super(1);
    }

    @Override
    public final SingleSource<? extends GetTokenEntity> invoke(Throwable throwable) {
        Intrinsics.checkNotNull(throwable);
        return ErrorHandler.instance.mapRefreshTokenError(throwable);
    }
}
