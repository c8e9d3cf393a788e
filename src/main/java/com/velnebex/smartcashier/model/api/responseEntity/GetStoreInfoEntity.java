/*
 * Holds a store-information response that Moshi fills from the JSON keys in its @Json annotations:
 * language, store code and name, a status string and an auto-checkout value. The constructor and
 * setters store what they are given without checks, and the getters hand the values back
 * unchanged.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class GetStoreInfoEntity extends Entity implements Serializable {

    @Json(name = "lang")
    private String lang;

    @Json(name = "store_code")
    private String storeCode;

    @Json(name = "store_name")
    private String storeName;

    /**
     * Kept as the raw string from the server. No set of allowed values is enforced here.
     */
    @Json(name = "status")
    private String status;

    /**
     * The wire key starts with an underscore, so the annotation string must keep it exactly. The
     * value is an Integer, not a Boolean, and may be null, so unboxing it for a comparison needs a
     * null check first.
     */
    @Json(name = "_auto_checkout")
    private Integer autoCheckout;

    public final Integer getAutoCheckout() {
        return this.autoCheckout;
    }

    public final String getLang() {
        return this.lang;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getStoreCode() {
        return this.storeCode;
    }

    public final String getStoreName() {
        return this.storeName;
    }

    public final void setAutoCheckout(Integer autoCheckout) {
        this.autoCheckout = autoCheckout;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public final void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public GetStoreInfoEntity(String lang, String storeCode, String storeName, String status, Integer autoCheckout) {
        super();
        this.lang = lang;
        this.storeCode = storeCode;
        this.storeName = storeName;
        this.status = status;
        this.autoCheckout = autoCheckout;
    }
}
