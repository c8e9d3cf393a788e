/*
 * A zero-argument function object that holds one status code and turns it into a MujiError each
 * time it is invoked.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Maps the status with fromCardLookupStatus. applyFixPrice uses it for failures it matches to the
 * primary-card request.
 */
final class CardLookupErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    /**
     * Fixed at construction, so every invoke maps the same value again.
     */
    final int code;

    CardLookupErrorSupplier(int n) {
        // Kotlin's Lambda base takes the arity; 0 matches Function0.
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError invoke() {
        final MujiError.Companion mapper = MujiError.Companion;
        return mapper.fromCardLookupStatus(this.code);
    }
}
