package app.api;

import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.w_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error mapping for getMdmToken. Every failure from the VeriTrans token request is handed to
 * ErrorHandler.veriTransError.
 */
final class MdmTokenErrorMapper extends Lambda<w_2<? extends MdmTokenEntity>> implements Function1<Throwable, w_2<? extends MdmTokenEntity>> {

    public static final MdmTokenErrorMapper INSTANCE = new MdmTokenErrorMapper();

    MdmTokenErrorMapper() {
        super(1);
    }

    @Override
    public final w_2<? extends MdmTokenEntity> invoke(Throwable throwable) {
        // Anything thrown while mapping is rethrown unchanged through sneakyThrow, checked or not.
        try {
            Intrinsics.c(throwable);
            return ErrorHandler.instance.veriTransError(throwable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
