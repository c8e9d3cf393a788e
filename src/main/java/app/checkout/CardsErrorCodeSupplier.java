package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

/**
 * Supplies the fallback error for the stored HTTP status through fromAccessOnlyStatus.
 */
final class CardsErrorCodeSupplier extends s7.q_2<MujiError> implements a_2<MujiError> {
    final int code;

    CardsErrorCodeSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromAccessOnlyStatus(this.code);
    }
}
