package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fallback error for the stored HTTP status through fromCardsLimitStatus.
 */
final class LimitErrorCodeSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    LimitErrorCodeSupplier(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromCardsLimitStatus(this.code);
    }
}
