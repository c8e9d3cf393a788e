/*
 * Maps string cart discount reason codes to constants and back, and answers whether a reason
 * discounts. findByValue compares each constant's code using Intrinsics.areEqual. Because no
 * constant has a null code, a null input matches nothing and falls back to NONE, whose code is the
 * empty string.
 */
package com.velnebex.smartcashier.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * カート割引理由
 */
public enum CartDiscountReason {
    MIXMATCH("MIXMATCH"),
    SET("SET"),
    STORE_DISCOUNT("1"),
    RYOHIN_WEEK("2"),
    DISCOUNT_BARCODE("9"),
    NONE("");

    public static final CartDiscountReasonLookup Companion = new CartDiscountReasonLookup();

    private final String value;

    CartDiscountReason(String value_) {
        value =  value_;
    }

    public static final CartDiscountReason getEnum(String value_) {
        return Companion.findByValue(value_);
    }

    public final String getValue() {
        return value;
    }

    // 判定用関数

    public final boolean isDiscountable() {
        // An unrecognised code such as "5" becomes NONE through findByValue and so reports false
        // here.
        return this != NONE;
    }

    public final boolean isDiscountBarcode() {
        return this == DISCOUNT_BARCODE;
    }

    // Lookupクラスの定義

    public static final class CartDiscountReasonLookup {
        private CartDiscountReasonLookup() {
        }

        public final CartDiscountReason findByValue(String value_) {
            for (CartDiscountReason discountReason: CartDiscountReason.values()) {
                if (Intrinsics.areEqual(discountReason.getValue(), value_)) {
                    return discountReason;
                }
            }
            return CartDiscountReason.NONE;
        }
    }
}
