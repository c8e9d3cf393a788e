package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;

import io.reactivex.w_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for getStoreList. Failures go to ErrorHandler.s3Error, the same handler
 * TermsErrorMapper uses.
 */
final class StoreListErrorMapper extends Lambda<w_2<? extends StoreListEntity>> implements Function1<Throwable, w_2<? extends StoreListEntity>> {
    public static final StoreListErrorMapper INSTANCE = new StoreListErrorMapper();

    StoreListErrorMapper() {
        super(1);
    }

    @Override
    public final w_2<? extends StoreListEntity> invoke(Throwable throwable) {
        Intrinsics.c(throwable);
        return ErrorHandler.instance.s3Error(throwable);
    }
}
