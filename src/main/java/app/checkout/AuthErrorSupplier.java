/*
 * Supplies the authentication-specific MujiError for a failed HTTP call by passing its status and
 * the ErrorCodeParser result to fromAuthenticationCodeSwitch. The stored throwable is cast to
 * HttpException, so it must be one; AuthCodePresenter creates this supplier only in that branch.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import retrofit2.HttpException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final Throwable error;


    AuthErrorSupplier(Throwable throwable) {
        super(0);
        this.error = throwable;
    }

    @Override
    public final MujiError invoke() {
        MujiError.Companion companion = MujiError.Companion;
        int code = ((HttpException) this.error).code();
        return companion.fromAuthenticationCodeSwitch(code, ErrorCodeParser.parse((HttpException) this.error));
    }
}
