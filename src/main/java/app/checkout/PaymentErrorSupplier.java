/*
 * Holds two ints fixed at construction and turns them into a MujiError only when invoked, so
 * creating it costs nothing until the error is needed.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fallback for payment errors, resolved from both the HTTP status code and the subcode through
 * fromPaymentStatus.
 */
final class PaymentErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;
    /**
     * Passed to fromPaymentStatus as its second argument, after code.
     */
    final int subcode;

    PaymentErrorSupplier(int code, int subcode) {
        // Arity 0 for the Lambda base, matching Function0.
        super(0);
        this.code = code;
        this.subcode = subcode;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromPaymentStatus(this.code, this.subcode);
    }
}
