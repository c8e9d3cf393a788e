package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOrder {
    private final String storeCode;
    private final String orderCode;
    private final int position;
    private final boolean taxIncluded;

    /**
     * The store and order codes must be non-null. position and taxIncluded are stored as given,
     * without range checks.
     */
    public StoreOrder(String storeCode, String orderCode, int position, boolean taxIncluded) {
        Intrinsics.checkNotNullParameter(storeCode, "storeCode");
        Intrinsics.checkNotNullParameter(orderCode, "orderCode");
        this.storeCode = storeCode;
        this.orderCode = orderCode;
        this.position = position;
        this.taxIncluded = taxIncluded;
    }

    public final String getOrderCode() {
        return this.orderCode;
    }

    public final String getStoreCode() {
        return this.storeCode;
    }

    public final int getPosition() {
        return this.position;
    }

    public final boolean isTaxIncluded() {
        return this.taxIncluded;
    }
}
