/*
 * Stateless onErrorResumeNext handler for the store-list request: invoke null-checks each
 * throwable and returns the source the unauthorized-response mapping produces in its place.
 */
package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for getStoreList. Failures go to ErrorHandler.mapUnauthorizedResponse, the same handler
 * TermsErrorMapper uses.
 */
final class StoreListErrorMapper extends Lambda<SingleSource<? extends StoreListEntity>> implements Function1<Throwable, SingleSource<? extends StoreListEntity>> {
    public static final StoreListErrorMapper INSTANCE = new StoreListErrorMapper();

    StoreListErrorMapper() {
        super(1);
    }

    @Override
    public final SingleSource<? extends StoreListEntity> invoke(Throwable throwable) {
        // checkNotNull rejects a null throwable before the handler is called.
        Intrinsics.checkNotNull(throwable);
        return ErrorHandler.instance.mapUnauthorizedResponse(throwable);
    }
}
