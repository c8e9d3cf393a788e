/*
 * A Function0 that keeps one status code, so callers can hand over a deferred change-quantity
 * MujiError as a fallback without computing it first.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the change-quantity error from the stored status code, only when invoke() is called.
 */
final class ChangeQuantityErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    /**
     * Fixed at construction; every invoke maps this same value.
     */
    final int code;

    ChangeQuantityErrorSupplier(int code) {
        // Arity 0 for Kotlin's Lambda base, matching Function0.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.changeQuantityError(this.code);
    }
}
