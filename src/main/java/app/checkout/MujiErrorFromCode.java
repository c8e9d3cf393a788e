package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

/**
 * Fallback for card registration errors, resolved from the HTTP status code alone.
 */
final class MujiErrorFromCode extends s7.q_2<MujiError> implements a_2<MujiError> {
    final int code;

    MujiErrorFromCode(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromRegisterCardCode(this.code);
    }
}
