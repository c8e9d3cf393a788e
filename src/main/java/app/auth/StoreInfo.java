/*
 * Copies the store code, name and auto-checkout value out of a store-info response entity into a
 * small holder. Getters are present for the name and the auto-checkout value only.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.velnebex.smartcashier.model.api.responseEntity.GetStoreInfoEntity;

import java.util.Objects;

/**
 * 店舗情報を保持するクラス
 */
public final class StoreInfo {
    /** ストアコード */
    private String storeCode;
    /** ストア名 */
    private String storeName;
    /** オートチェックアウト */
    private int autoCheckout;

    /**
     * コンストラクタ
     */
    public StoreInfo(@NonNull final GetStoreInfoEntity storeInfo) {
        // Construction fails at once if the entity lacks a code or a name, so a built StoreInfo
        // always has both.
        this.storeCode = Objects.requireNonNull(storeInfo.getStoreCode());
        this.storeName = Objects.requireNonNull(storeInfo.getStoreName());
        this.autoCheckout = storeInfo.getAutoCheckout();
    }

    public String getStoreName() {
        return this.storeName;
    }

    public int getAutoCheckout() {
        return this.autoCheckout;
    }
}
