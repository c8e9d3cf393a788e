package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import network.ErrorCodeParser;

import retrofit2.HttpException;

/**
 * Fallback mapping from the status and the parsed error code. The cast requires the error to be an
 * HttpException.
 */
final class AuthErrorSupplier extends s7.q_2<MujiError> implements r7.a_2<MujiError> {
    final Throwable error;


    AuthErrorSupplier(Throwable throwable) {
        super(0);
        this.error = throwable;
    }

    @Override
    public final MujiError a() {
        MujiError.ErrorMapper companion = MujiError.Companion;
        int code = ((HttpException) this.error).code();
        return companion.fromAuthenticationCodeSwitch(code, ErrorCodeParser.parse((HttpException) this.error));
    }
}
