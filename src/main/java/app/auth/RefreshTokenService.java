/*
 * Declares one RxJava call that takes a device id and emits a single GetTokenEntity or an error.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import io.reactivex.Single;

public interface RefreshTokenService {
    /**
     * Provides fetchToken like GetTokenService, but has no changePassword.
     */
    Single<GetTokenEntity> fetchToken(
            String deviceId
    );
}
