package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;
import kotlin.jvm.internal.Lambda;

/**
 * Fallback for SMS registration errors. It must only be built from an HttpException, because invoke()
 * casts without checking.
 */
final class SmsErrorCodeSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final Throwable error;

    SmsErrorCodeSupplier(Throwable error) {
        super(0);
        this.error = error;
    }

    @Override
    public final MujiError invoke() {
        // Maps the HTTP status plus the parsed error code through fromAuthenticationCode.
        MujiError.Companion errorMapper = MujiError.Companion;
        int code = ((HttpException) error).code();
        return errorMapper.fromAuthenticationCode(
                code,
                ErrorCodeParser.parse(
                        (HttpException) error)
        );
    }
}
