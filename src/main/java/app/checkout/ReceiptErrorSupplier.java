/*
 * Supplies a MujiError by mapping the stored integer through fromReceiptResultStatus;
 * ReceiptPresenter passes it an HTTP status code.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReceiptErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;


    ReceiptErrorSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromReceiptResultStatus(this.code);
    }
}
