/*
 * Returns the given Single unchanged; fetchTokenEntity flatMaps with it to flatten the Single of a
 * Single produced by its map step into one Single of the token entity.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdentityTokenMapper extends Lambda<SingleSource<? extends GetTokenEntity>> implements Function1<Single<GetTokenEntity>, SingleSource<? extends GetTokenEntity>> {
    public static final IdentityTokenMapper INSTANCE;

    IdentityTokenMapper() {
        super(1);
    }

    @Override
    public final SingleSource invoke(Single tokenObj) {
        // A null argument throws, naming the parameter in the message.
        Intrinsics.checkNotNullParameter(tokenObj, "tokenObj");
        return tokenObj;
    }
    static {
        IdentityTokenMapper mapper = new IdentityTokenMapper();
        INSTANCE = mapper;
    }
}
