package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;

import c6.ErrorCodeParser;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Maps the HTTP error with fromAuthenticationCode when asked. The error must be an HttpException,
 * or the cast in invoke() fails.
 */
final class HttpErrorSupplier extends Lambda<MujiError> implements Function0<MujiError>
{
    final Throwable error;

    HttpErrorSupplier(final Throwable error) {
        super(0);
        this.error = error;
    }

    @Override
    public final MujiError invoke() {
        final MujiError.Companion companion = MujiError.Companion;
        final int code = ((HttpException)this.error).code();
        final Throwable error = this.error;
        Intrinsics.checkNotNullExpressionValue((Object)error, "error");
        return companion.fromAuthenticationCode(code, ErrorCodeParser.parse((HttpException)error));
    }
}
