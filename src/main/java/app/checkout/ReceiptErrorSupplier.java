package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Fallback error built from the HTTP status code alone, captured at construction.
 */
final class ReceiptErrorSupplier extends s7.q_2<MujiError> implements r7.a_2<MujiError> {
    final int code;


    ReceiptErrorSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromAccessOnlyAlt(this.code);
    }
}
