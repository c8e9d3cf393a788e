package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import io.reactivex.Single;

public interface TokenApi {

    // トークンの取得
    Single<GetTokenEntity> fetchToken(
            String deviceId
    );

    /**
     * Counterpart of fetchToken for the same device id. A successful response has no body.
     */
    Single<NoBodyResponse> revokeToken(
            String deviceId
    );
}
