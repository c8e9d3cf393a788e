package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import retrofit2.HttpException;

/**
 * Fallback mapping from the HTTP status and the error_code read from the body. The cast requires
 * an HttpException.
 */
final class SmsResendErrorSupplier extends s7.q_2<MujiError> implements r7.a_2<MujiError> {
    final Throwable error;
    final int errorCode;


    SmsResendErrorSupplier(Throwable throwable, int errorCode) {
        super(0);
        this.error = throwable;
        this.errorCode = errorCode;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromPurchaseCode(((HttpException) this.error).code(), this.errorCode);
    }
}
