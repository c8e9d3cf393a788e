/*
 * Wraps the store_list JSON array as a list of strings; getStoreList returns the stored list
 * itself, so changes a caller makes to it show through this object.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public final class StoreListEntity implements Serializable {
    @Json(name = "store_list")
    private final List<String> storeList;

    public StoreListEntity(List<String> storeList) {
        this.storeList = storeList;
    }

    public List<String> getStoreList() {
        return storeList;
    }

}
