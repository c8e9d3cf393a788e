package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import r7.a_2;
import support.q_2;

/**
 * Builds a server error from the stored status code, only when a() is called.
 */
final class ServerErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    ServerErrorSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.serverError(this.code);
    }
}
