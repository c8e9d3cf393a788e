package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import support.q_2;

/**
 * Holds the HTTP status of a failed receipt-address check and maps it with fromUnauthorizedOnly.
 */
final class AddressErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    AddressErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError a() {
        final MujiError.ErrorMapper mapper = MujiError.Companion;
        return mapper.fromUnauthorizedOnly(this.code);
    }
}
