package app.checkout;

import c6.ErrorCodeParser;
import com.velnebex.smartcashier.model.api.MujiError;
import r7.a_2;
import retrofit2.HttpException;
import support.q_2;

/**
 * The error must be an HttpException because a() casts it. CartPresenter2 passes one it has
 * already matched.
 */
final class HttpErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;
    final Throwable error;

    HttpErrorSupplier(int code, Throwable error) {
        super(0);
        this.code = code;
        this.error = error;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.httpError(this.code, ErrorCodeParser.parse((HttpException) this.error));
    }
}
