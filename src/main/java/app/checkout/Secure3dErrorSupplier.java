/*
 * Secure3dPresenter.authenticateSecure3d passes this to resolveWithListener, holding the status
 * read from the HttpException.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fallback for 3-D Secure inquiry errors. It resolves from the status code through
 * fromCardRegistrationStatus.
 */
final class Secure3dErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    Secure3dErrorSupplier(int code) {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromCardRegistrationStatus(this.code);
    }
}
