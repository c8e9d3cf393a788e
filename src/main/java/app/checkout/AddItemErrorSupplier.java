/*
 * Defers building an add-item error: the constructor only stores a status code and the failure,
 * and invoke later passes the code and the parsed HttpException to addItemError.
 */
package app.checkout;

import c6.ErrorCodeParser;
import com.velnebex.smartcashier.model.api.MujiError;
import kotlin.jvm.functions.Function0;
import retrofit2.HttpException;
import kotlin.jvm.internal.Lambda;

/**
 * The error must be an HttpException because invoke() casts it. ProductCodeScannerPresenter
 * passes one it has already matched.
 */
final class AddItemErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;
    final Throwable error;

    AddItemErrorSupplier(int code, Throwable error) {
        // The 0 is the arity of Function0, matching the no-argument invoke.
        super(0);
        this.code = code;
        this.error = error;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.addItemError(this.code, ErrorCodeParser.parse((HttpException) this.error));
    }
}
