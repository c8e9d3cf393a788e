package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import support.q_2;

/**
 * Holds the HTTP status of a failed withdrawal request and maps it with fromUnauthorizedStatus.
 */
final class WithdrawalErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    WithdrawalErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError a() {
        final MujiError.ErrorMapper mapper = MujiError.Companion;
        return mapper.fromUnauthorizedStatus(this.code);
    }
}
