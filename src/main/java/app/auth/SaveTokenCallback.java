/*
 * Success callback of the repository's shared token request: it stores the fetched access and
 * refresh tokens, then drops the cached request so later getAccessToken calls read the stored
 * token.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SaveTokenCallback extends Lambda implements Function1 {

     final TokenRepository repository;

    SaveTokenCallback(TokenRepository repository) {
        super(1);
        this.repository = repository;
    }

    public final void saveEntity(GetTokenEntity tokenEntity) {
        Intrinsics.checkNotNull(tokenEntity);
        this.repository.saveTokens(tokenEntity.getAccessToken(), tokenEntity.getRefreshToken());
        // Saving comes first, so by the time the cached request is gone the new access token is
        // already in the store.
        TokenRepository.resetCachedRequest(repository);
    }

    @Override
    public Object invoke(Object value) {
        saveEntity((GetTokenEntity) value);
        return Unit.INSTANCE;
    }
}
