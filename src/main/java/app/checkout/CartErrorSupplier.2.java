package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import support.q_2;

/**
 * Maps the status with fromCardLookupStatus. applyFixPrice uses it for failures it matches to the
 * primary-card request.
 */
final class CartErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    CartErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError a() {
        final MujiError.ErrorMapper mapper = MujiError.Companion;
        return mapper.fromCardLookupStatus(this.code);
    }
}
