package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import retrofit2.HttpException;

import app.http.ErrorCodeParser;

/**
 * Maps an HTTP error by product status, using the code captured at creation. The error must be an
 * HttpException.
 */
final class CartErrorSupplier extends s7.q_2<MujiError> implements a_2<MujiError> {

    final int code;
    final Throwable error;

    CartErrorSupplier(int code, Throwable error) {
        super(0);
        this.code = code;
        this.error = error;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromProductStatus(this.code, ErrorCodeParser.parse((HttpException)this.error));
    }

}
