package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import support.q_2;

/**
 * Maps the status with fromCardNotFoundStatus. applyFixPrice uses it for failures it does not
 * match to the primary-card request.
 */
final class CartNonPrimaryErrorSupplier extends q_2<MujiError> implements a_2<MujiError> {
    final int code;

    CartNonPrimaryErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError a() {
        final MujiError.ErrorMapper mapper = MujiError.Companion;
        return mapper.fromCardNotFoundStatus(this.code);
    }
}
