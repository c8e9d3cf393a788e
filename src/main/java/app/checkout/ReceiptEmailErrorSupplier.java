package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds an error-code error from the stored status code, only when invoke() is called.
 */
final class ErrorCodeSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    ErrorCodeSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.errorCode(this.code);
    }
}
