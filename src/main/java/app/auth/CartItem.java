/*
 * One cart line, built from either an order-detail entry or an SKU entry of GetCartEntity. Both
 * constructors require item code, quantity, name, image URL, the discountable flag and the eat-in
 * flag to be non-null. Both map the discount reason through CartDiscountReason.findByValue and
 * compute a subtotal. They differ in which price feeds the subtotal and in which optional fields
 * they fill. After construction the item is read through getters only.
 */
package app.auth;

import com.velnebex.smartcashier.model.CartDiscountReason;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * カートに入っている商品情報
 *
 * @constructor 商品単位の詳細情報から初期化
 * @property itemCode 商品番号
 * @property entryIndex [entries]のインデックス
 * @property quantity 数量
 * @property itemName 商品名
 * @property imageUrl 商品画像のURL
 * @property sellingPrice 販売価格
 * @property discountable 商品単位の値引きが可能か
 * @property discountReason 値引き理由
 * @property eatIn イートインフラグ
 */
public final class CartItem implements Serializable {
    private String itemCode;
    /**
     * -1 means no entry index. Only the SKU constructor sets one, so order-detail items keep -1.
     */
    private int entryIndex = -1;
    private int quantity;
    private String itemName;
    private String imageUrl;
    /**
     * VAT-inclusive selling price copied from the entity without a null check, so it may be null.
     */
    private Integer sellingPrice;
    /**
     * Filled only by the SKU constructor, from the SKU details. Order-detail items leave it null.
     */
    private Integer priceInVat;
    private boolean discountable;

    private CartDiscountReason discountReason;

    private String skuCodeOrg;

    private boolean eatIn;
    /**
     * Unit price times quantity, but the price source differs: sellingPrice for order details,
     * priceInVat for SKU entries.
     */
    private int subtotal;

    /**
     * [GetCartEntity].[OrderDetails]を受け取るコンストラクタ
     *
     * @param orderDetail 注文明細
     */
    public CartItem(GetCartEntity.OrderDetails orderDetail) {
        Intrinsics.checkNotNullParameter(orderDetail, "orderDetail");
        String itemCode = orderDetail.getItemCode();
        // Each required value is checked before it is assigned, and the first null throws and
        // stops construction.
        Intrinsics.checkNotNull(itemCode);
        this.itemCode = itemCode;

        Integer quantity = orderDetail.getQuantity();
        Intrinsics.checkNotNull(quantity);
        this.quantity = quantity;

        String itemName = orderDetail.getSkuDetails().getItemName();
        Intrinsics.checkNotNull(itemName);
        this.itemName = itemName;

        String imageUrl = orderDetail.getSkuDetails().getImageUrl();
        Intrinsics.checkNotNull(imageUrl);
        this.imageUrl = imageUrl;

        this.sellingPrice = orderDetail.getSellingPriceInVat();
        Boolean discountable = orderDetail.getSkuDetails().isDiscountable();
        Intrinsics.checkNotNull(discountable);
        this.discountable = discountable;

        this.discountReason = CartDiscountReason.Companion.findByValue(orderDetail.getSkuDetails().getDiscountReason());

        Boolean eatIn = orderDetail.getSkuDetails().isEatIn();
        Intrinsics.checkNotNull(eatIn);
        this.eatIn = eatIn;

        // Example: sellingPrice 150 and quantity 3 give a subtotal of 450.
        this.subtotal = this.sellingPrice * this.quantity;

        // The order-detail source sets no original SKU code, so the field becomes an empty string
        // rather than null.
        skuCodeOrg = "";
    }

    public CartItem(GetCartEntity.SkuEntries skuEntry) {
        Intrinsics.checkNotNullParameter(skuEntry, "skuEntry");
        String skuCode = skuEntry.getSkuCode();
        Intrinsics.checkNotNull(skuCode);
        this.itemCode = skuCode;

        Integer entryIndex = skuEntry.getEntryIndex();
        Intrinsics.checkNotNull(entryIndex);
        this.entryIndex = entryIndex;

        Integer quantity = skuEntry.getQuantity();
        Intrinsics.checkNotNull(quantity);
        this.quantity = quantity;

        String itemName = skuEntry.getSkuDetails().getItemName();
        Intrinsics.checkNotNull(itemName);
        this.itemName = itemName;

        String imageUrl = skuEntry.getSkuDetails().getImageUrl();
        Intrinsics.checkNotNull(imageUrl);
        this.imageUrl = imageUrl;

        this.priceInVat = skuEntry.getSkuDetails().getPriceInVat();

        this.sellingPrice = skuEntry.getSellingPriceInVat();

        Boolean discountable = skuEntry.getSkuDetails().isDiscountable();
        Intrinsics.checkNotNull(discountable);
        this.discountable = discountable;

        this.discountReason = CartDiscountReason.Companion.findByValue(skuEntry.getSkuDetails().getDiscountReason());

        Boolean eatIn = skuEntry.getSkuDetails().isEatIn();
        Intrinsics.checkNotNull(eatIn);
        this.eatIn = eatIn;

        // Uses priceInVat rather than sellingPrice, so the subtotal follows the SKU price even
        // when the entry's selling price differs. Example: priceInVat 200 and quantity 2 give 400.
        this.subtotal = this.priceInVat * this.quantity;

        String skuCodeOrg = skuEntry.getSkuDetails() != null ? skuEntry.getSkuDetails().getSkuCodeOrg() : null;
        // A missing original SKU code becomes an empty string, matching the order-detail
        // constructor.
        this.skuCodeOrg = skuCodeOrg != null ? skuCodeOrg : "";
    }

    public final CartDiscountReason getDiscountReason() {
        return this.discountReason;
    }

    public final int getEntryIndex() {
        return this.entryIndex;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getItemCode() {
        return this.itemCode;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final Integer getSellingPriceInVat() {
        return this.sellingPrice;
    }

    public final String getSkuCodeOrg() {
        return this.skuCodeOrg;
    }

    public final boolean isDiscountable() {
        return this.discountable;
    }

    public final boolean isEatIn() {
        return this.eatIn;
    }
}
