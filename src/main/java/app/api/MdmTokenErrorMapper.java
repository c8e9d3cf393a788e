/*
 * Stateless onErrorResumeNext handler: invoke null-checks each throwable and returns the source
 * produced by the JSON error mapping, which then replaces the failed request in getMdmToken's
 * chain.
 */
package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for getMdmToken. Every failure from the VeriTrans token request is handed to
 * ErrorHandler.mapJsonResponseError.
 */
final class MdmTokenErrorMapper extends Lambda<SingleSource<? extends MdmTokenEntity>> implements Function1<Throwable, SingleSource<? extends MdmTokenEntity>> {

    /**
     * One shared instance is enough because the mapper keeps no state.
     */
    public static final MdmTokenErrorMapper INSTANCE = new MdmTokenErrorMapper();

    MdmTokenErrorMapper() {
        super(1);
    }

    @Override
    public final SingleSource<? extends MdmTokenEntity> invoke(Throwable throwable) {
        // A failure inside the mapping is rethrown unchanged through sneakyThrow, so it replaces
        // the original error in the Single.
        try {
            Intrinsics.checkNotNull(throwable);
            return ErrorHandler.instance.mapJsonResponseError(throwable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
