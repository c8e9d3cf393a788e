package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

/**
 * Fallback for 3-D Secure inquiry errors. It resolves from the status code through
 * fromCardRegistrationStatus.
 */
final class MujiErrorFromCodeSecure3d extends s7.q_2<MujiError> implements a_2<MujiError> {
    final int code;

    MujiErrorFromCodeSecure3d(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromCardRegistrationStatus(this.code);
    }
}
