/*
 * Supplies the MujiError for a failed SMS resend by passing the HTTP status and a precomputed
 * error code to fromPurchaseCode. The stored throwable is cast to HttpException on each call, so
 * only such exceptions may be given.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import retrofit2.HttpException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SmsResendErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final Throwable error;
    final int errorCode;


    SmsResendErrorSupplier(Throwable throwable, int errorCode) {
        super(0);
        this.error = throwable;
        this.errorCode = errorCode;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromPurchaseCode(((HttpException) this.error).code(), this.errorCode);
    }
}
