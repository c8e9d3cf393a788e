package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import r7.a_2;
import support.q_2;

/**
 * Builds an error-code error from the stored status code, only when a() is called.
 */
final class ErrorCodeSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    ErrorCodeSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.errorCode(this.code);
    }
}
