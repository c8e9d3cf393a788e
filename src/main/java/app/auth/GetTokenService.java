/*
 * Declares two RxJava calls, each returning a Single that emits one result or an error: fetchToken
 * turns a device id into a GetTokenEntity, and changePassword takes an access token and emits a
 * NoBodyResponse.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import io.reactivex.Single;

public interface GetTokenService {

    // トークンの取得
    Single<GetTokenEntity> fetchToken(
            String deviceId
    );

    /**
     * Changes the token password, authorised by the access token just fetched. A successful
     * response has no body.
     */
    Single<NoBodyResponse> changePassword(
            String accessToken
    );
}
