/*
 * Resets the checkout values kept in the session store (order code, store code and VAT-inclusive
 * total) for the context supplied at construction.
 */
package app.checkout;

import android.content.Context;

import app.auth.SessionStore;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentDataCleaner {
    /**
     * Context passed to SessionStore.Companion.obtain on every lookup in clearStoredData.
     */
    private Context context;

    public PaymentDataCleaner(Context mContext) {
        // A null context is rejected here, since every session lookup below depends on it.
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    /**
     * Fetches the session again before each setter; any obtain returning null throws
     * NullPointerException.
     */
    public void clearStoredData() {
        SessionStore.InstanceHolder factory = SessionStore.Companion;

        var session = factory.obtain(this.context);
        Intrinsics.checkNotNull(session);
        session.setOrderCode("");
        factory = SessionStore.Companion;
        session = factory.obtain(this.context);
        Intrinsics.checkNotNull(session);
        session.setStoreCode("");
        factory = SessionStore.Companion;
        session = factory.obtain(this.context);
        Intrinsics.checkNotNull(session);
        session.setTotalInVat(0);
    }
}
