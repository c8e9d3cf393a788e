/*
 * Builds a serializable cart snapshot from a GetCartEntity: the cart code, the card on the first
 * payment request, the items, and the total amount and quantity. useSkuEntries picks the source.
 * With it set, items come from sku_entries and both totals come from the entity. Otherwise items
 * come from the first divided order, the amount is its VAT-inclusive total, and the quantity is
 * summed here. Only getters are exposed, so nothing changes after construction.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * カートクラス.
 *
 * @constructor APIから受け取った[GetCartEntity]から初期化
 * @property cartCode カートコード
 * @property entries [CartItem]のリスト
 * @property card 選択カード
 * @property totalAmount [entries]の合計金額
 * @property totalQuantity [entries]の合計個数
 * @param cartEntity [GetCartEntity]
 * @param useSkuEntries APIのJSONで、商品のリストを`sku_entries`を使う場合は`true`
 *      上記以外の場合には`divided_orders.order_details`を使う
 */
public final class Cart implements Serializable {
    public final String getCartCode() {
        return this.cartCode;
    }

    public final List<CartItem> getEntries() {
        return this.entries;
    }

    public final CartCard getCard2() {
        return this.card;
    }

    public final int getTotalAmount() {
        return this.totalAmount;
    }

    public final int getTotalQuantity() {
        return this.totalQuantity;
    }

    private String cartCode;
    private List<CartItem> entries = new ArrayList();
    private CartCard card;
    private int totalAmount;
    private int totalQuantity;

    public Cart(GetCartEntity cartEntity, boolean useSkuEntries) {
        Intrinsics.checkNotNullParameter(cartEntity, "cartEntity");

        String cartCode = cartEntity.getCartCode();
        // A cart without a code is rejected: checkNotNull throws before any other field is set.
        Intrinsics.checkNotNull(cartCode);
        this.cartCode = cartCode;

        // card stays null unless a payment request exists with at least one request. Only the
        // first request's card is used.
        if (cartEntity.getCartPaymentRequest() != null) {
            GetCartEntity.CartPaymentRequest cartPaymentRequest = cartEntity.getCartPaymentRequest();
            Intrinsics.checkNotNull(cartPaymentRequest);
            List<GetCartEntity.Requests> requests = cartPaymentRequest.getRequests();
            Intrinsics.checkNotNull(requests);
            if (requests.size() > 0) {
                GetCartEntity.CartPaymentRequest cartPaymentRequest2 = cartEntity.getCartPaymentRequest();
                Intrinsics.checkNotNull(cartPaymentRequest2);
                List<GetCartEntity.Requests> requests2 = cartPaymentRequest2.getRequests();
                Intrinsics.checkNotNull(requests2);
                GetCartEntity.Card cardEntity = requests2.get(0).getCard();
                this.card = new CartCard(cardEntity);
            }
        }

        int totalQuantity = 0;

        // SKU path: a null list leaves entries empty, and a missing total becomes 0.
        if (useSkuEntries) {
            List<GetCartEntity.SkuEntries> skuEntries = cartEntity.getSkuEntries();
            if (skuEntries != null) {
                for (GetCartEntity.SkuEntries skuEntry : skuEntries) {
                    entries.add(new CartItem(skuEntry));
                }
            }
            this.totalAmount = cartEntity.getSkuEntriesTotalAmount() != null ? cartEntity.getSkuEntriesTotalAmount() : 0;
            totalQuantity = cartEntity.getSkuEntriesTotalQuantity() != null ? cartEntity.getSkuEntriesTotalQuantity() : 0;
        } else {
            List<GetCartEntity.DividedOrders> dividedOrders = cartEntity.getDividedOrders();
            if (dividedOrders == null || dividedOrders.isEmpty()) {
                // With no divided orders the constructor returns here, leaving entries empty and
                // both totals at 0.
                return;
            }
            // Only the first divided order is read.
            List<GetCartEntity.OrderDetails> orderDetails = dividedOrders.get(0).getOrderDetails();
            if (orderDetails != null) {
                for (GetCartEntity.OrderDetails orderDetail : orderDetails) {
                    entries.add(new CartItem(orderDetail));
                }
            }
            this.totalAmount = dividedOrders.get(0).getTotalInVat() != null ? dividedOrders.get(0).getTotalInVat() : 0;
            // Quantity is summed from the details rather than taken from the entity, with a
            // missing value counted as 0. Example: details with quantities 2 and 3 give
            // totalQuantity 5.
            Iterable orderDetails1 = dividedOrders.get(0).getOrderDetails();
            if (orderDetails1 != null) {
                for (Object o : (Iterable<?>) orderDetails1) {
                    GetCartEntity.OrderDetails orderDetail = (GetCartEntity.OrderDetails) o;
                    totalQuantity += orderDetail.getQuantity() != null ? orderDetail.getQuantity() : 0;
                }
            }
        }
        // Reached on both paths except the early return, which leaves the field at its default of
        // 0.
        this.totalQuantity = totalQuantity;
    }
}
