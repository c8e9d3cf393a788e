package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import r7.a_2;

import retrofit2.HttpException;

/**
 * Fallback for SMS registration errors. It must only be built from an HttpException, because a()
 * casts without checking.
 */
final class SmsErrorCodeSupplier extends s7.q_2<MujiError> implements a_2<MujiError> {
    final Throwable error;

    SmsErrorCodeSupplier(Throwable error) {
        super(0);
        this.error = error;
    }

    @Override
    public final MujiError a() {
        // Maps the HTTP status plus the parsed error code through fromAuthenticationCode.
        MujiError.ErrorMapper errorMapper = MujiError.Companion;
        int code = ((HttpException) error).code();
        return errorMapper.fromAuthenticationCode(
                code,
                ErrorCodeParser.parse(
                        (HttpException) error)
        );
    }
}
