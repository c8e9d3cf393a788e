package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Holds the HTTP status of a failed card-limit check and maps it with
 * fromCardsLimitStatus.
 */
final class CardsLimitErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
    final int code;

    CardsLimitErrorSupplier(int n) {
        super(0);
        this.code = n;
    }

    @Override
    public final MujiError invoke() {
        final MujiError.Companion mapper = MujiError.Companion;
        return mapper.fromCardsLimitStatus(this.code);
    }
}
