/*
 * Function object that takes a fetched token entity and returns its access token;
 * TokenRepository.getAccessToken maps its shared request through the single INSTANCE.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AccessTokenMapper extends Lambda<String> implements Function1<GetTokenEntity, String> {
    public static final AccessTokenMapper INSTANCE;

    AccessTokenMapper() {
        super(1);
    }

    @Override
    public final String invoke(GetTokenEntity tokenEntity) {
        // A null entity throws a NullPointerException here instead of reaching the getter.
        Intrinsics.checkNotNull(tokenEntity);
        return tokenEntity.getAccessToken();
    }
    static {
        AccessTokenMapper mapper = new AccessTokenMapper();
        INSTANCE = mapper;
    }
}
