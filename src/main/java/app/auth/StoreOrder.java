/*
 * Immutable record that ties a store code and an order code to the order's VAT-inclusive total and
 * a receipt-printing flag. All four fields are final and exposed through getters only.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOrder {
    private final String storeCode;
    private final String orderCode;
    private final int totalInVat;
    private final boolean receiptPrinting;

    /**
     * The store and order codes must be non-null. totalInVat and receiptPrinting are stored as
     * given, without range checks.
     */
    public StoreOrder(String storeCode, String orderCode, int totalInVat, boolean receiptPrinting) {
        Intrinsics.checkNotNullParameter(storeCode, "storeCode");
        Intrinsics.checkNotNullParameter(orderCode, "orderCode");
        this.storeCode = storeCode;
        this.orderCode = orderCode;
        this.totalInVat = totalInVat;
        this.receiptPrinting = receiptPrinting;
    }

    public final String getOrderCode() {
        return this.orderCode;
    }

    public final String getStoreCode() {
        return this.storeCode;
    }

    /**
     * VAT-inclusive total, returned exactly as passed to the constructor.
     */
    public final int getTotalInVat() {
        return this.totalInVat;
    }

    public final boolean isReceiptPrinting() {
        return this.receiptPrinting;
    }
}
