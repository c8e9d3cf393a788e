/*
 * Holds one status code and exposes it as a Kotlin Function0 for the card registration error path
 * of Secure3dPresenter.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fallback for card registration errors, resolved from the HTTP status code alone.
 */
final class RegisterCardErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    RegisterCardErrorSupplier(int code) {
        // Declares arity 0 to the Lambda base class.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.registerCardError(this.code);
    }
}
