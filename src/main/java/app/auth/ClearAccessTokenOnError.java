/*
 * Error handler for the change-password request in TokenRepository: it may clear the stored token
 * password, then returns what ErrorHandler.mapHttpErrorCodes gives for the error, and that becomes
 * the replacement source.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import io.reactivex.SingleSource;

import app.api.ErrorHandler;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ClearAccessTokenOnError extends Lambda<SingleSource<? extends NoBodyResponse>> implements Function1<Throwable, SingleSource<? extends NoBodyResponse>> {

    final TokenRepository repository;

    ClearAccessTokenOnError(TokenRepository repository) {
        super(1);
        this.repository = repository;
    }

    @Override
    public final SingleSource invoke(Throwable throwable) {
        ErrorHandler errorHandler = ErrorHandler.instance;
        // The password is cleared only when ErrorHandler reports an expired refresh token; other
        // errors go straight to the mapping.
        if (errorHandler.isRefreshTokenExpired(throwable)) {
            TokenRepository.getPreferencesManager(this.repository).setTokenPassword(null);
        }
        Intrinsics.checkNotNull(throwable);
        return errorHandler.mapHttpErrorCodes(throwable);
    }
}
