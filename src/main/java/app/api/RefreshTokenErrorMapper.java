package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import io.reactivex.w_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for refreshToken. Every failure goes to ErrorHandler.refreshTokenError, not to
 * apiError as with sendRequest calls.
 */
final class RefreshTokenErrorMapper extends Lambda<w_2<? extends GetTokenEntity>> implements Function1<Throwable, w_2<? extends GetTokenEntity>> {
    public static final RefreshTokenErrorMapper INSTANCE = new RefreshTokenErrorMapper();

    RefreshTokenErrorMapper() {
        super(1);
    }

    @Override
    public final w_2<? extends GetTokenEntity> invoke(Throwable throwable) {
        Intrinsics.c(throwable);
        return ErrorHandler.instance.refreshTokenError(throwable);
    }
}
