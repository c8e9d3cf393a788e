/*
 * Wraps one HTTP status as a Kotlin Function0, so it can be handed to code that expects a
 * no-argument function returning MujiError.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the receipt-email error from the stored status code, only when invoke() is called.
 */
final class ReceiptEmailErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    ReceiptEmailErrorSupplier(int code) {
        // Arity 0 for the Kotlin Lambda base class.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.receiptEmailError(this.code);
    }
}
