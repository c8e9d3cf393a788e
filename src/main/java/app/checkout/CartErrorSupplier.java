/*
 * When invoked, builds a product-status error from an HTTP status code and the error code parsed
 * from the failed response. CartLoader hands it to resolveWithListener. The stored error must be
 * an HttpException, or the cast in invoke fails.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;

import c6.ErrorCodeParser;
import kotlin.jvm.internal.Lambda;

final class CartErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {

    final int code;
    final Throwable error;

    CartErrorSupplier(int code, Throwable error) {
        super(0);
        this.code = code;
        this.error = error;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromProductStatus(this.code, ErrorCodeParser.parse((HttpException)this.error));
    }

}
