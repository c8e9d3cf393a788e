/*
 * A no-argument Kotlin function that stores an HTTP status code and, when invoked, maps it to a
 * MujiError through MujiError.Companion.fromUnauthorizedOnly.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class AddressErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    AddressErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError invoke() {
        final MujiError.Companion mapper = MujiError.Companion;
        return mapper.fromUnauthorizedOnly(this.code);
    }
}
