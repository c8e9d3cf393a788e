/*
 * Replaces the empty response of a successful change-password call with the token entity captured
 * at construction, so the chain still emits the tokens fetched before that call.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReturnTokenEntity extends Lambda<GetTokenEntity> implements Function1<NoBodyResponse, GetTokenEntity> {
    final GetTokenEntity entity;

    ReturnTokenEntity(GetTokenEntity entity) {
        super(1);
        this.entity = entity;
    }

    @Override
    public final GetTokenEntity invoke(NoBodyResponse noBodyResponse) {
        Intrinsics.checkNotNullParameter(noBodyResponse, "result");
        return entity;
    }
}
