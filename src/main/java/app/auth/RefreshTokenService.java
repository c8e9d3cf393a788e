package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import io.reactivex.Single;

public interface TokenService {
    /**
     * Provides fetchToken like TokenApi, but has no changePassword.
     */
    Single<GetTokenEntity> fetchToken(
            String deviceId
    );
}
