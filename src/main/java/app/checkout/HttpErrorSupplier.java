package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import retrofit2.HttpException;

import app.http.ErrorCodeParser;

/**
 * Maps the HTTP error with fromAuthenticationCode when asked. The error must be an HttpException,
 * or the cast in a() fails.
 */
final class HttpErrorSupplier extends s7.q_2<MujiError> implements a_2<MujiError>
{
    final Throwable error;

    HttpErrorSupplier(final Throwable error) {
        super(0);
        this.error = error;
    }

    @Override
    public final MujiError a() {
        final MujiError.ErrorMapper companion = MujiError.Companion;
        final int code = ((HttpException)this.error).code();
        final Throwable error = this.error;
        s7.p_2.e((Object)error, "error");
        return companion.fromAuthenticationCode(code, ErrorCodeParser.parse((HttpException)error));
    }
}
