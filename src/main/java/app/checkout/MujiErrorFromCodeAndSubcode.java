package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

/**
 * Fallback for payment errors, resolved from both the HTTP status code and the subcode through
 * fromPaymentStatus.
 */
final class MujiErrorFromCodeAndSubcode extends s7.q_2<MujiError> implements a_2<MujiError> {
    final int code;
    final int subcode;

    MujiErrorFromCodeAndSubcode(int code, int subcode) {
        super(0);
        this.code = code;
        this.subcode = subcode;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromPaymentStatus(this.code, this.subcode);
    }
}
