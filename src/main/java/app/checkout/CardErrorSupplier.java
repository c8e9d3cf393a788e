/*
 * Defers building a MujiError from a captured status code until invoked, then hands that code to
 * MujiError.Companion.fromNotFoundStatus.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CardErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    CardErrorSupplier(int code) {
        // Arity 0 matches the no-argument Function0 contract.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromNotFoundStatus(code);
    }
}
