/*
 * Lazily builds a MujiError from the HTTP status of a captured throwable, using
 * MujiError.Companion.fromGenericStatus.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.HttpException;

final class SmsErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final Throwable error;

    SmsErrorSupplier(Throwable error) {
        super(0);
        this.error = error;
    }

    @Override
    public final MujiError invoke() {
        // The throwable must be an HttpException; any other type makes this cast throw
        // ClassCastException.
        return MujiError.Companion.fromGenericStatus(((HttpException) error).code());
    }
}
