/*
 * A no-argument Kotlin function that stores an HTTP status code and, when invoked, turns it into a
 * MujiError by calling MujiError.Companion.fromCardNotFoundStatus.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CartNonPrimaryErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    CartNonPrimaryErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError invoke() {
        final MujiError.Companion mapper = MujiError.Companion;
        return mapper.fromCardNotFoundStatus(this.code);
    }
}
