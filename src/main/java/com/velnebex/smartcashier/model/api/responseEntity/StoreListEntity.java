package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;
import java.util.List;

/**
 * Does not extend Entity. The list holds plain strings.
 */
public final class StoreListEntity implements Serializable {
    @e_2(name = "store_list")
    private final List<String> storeList;

    public StoreListEntity(List<String> storeList) {
        // The list is kept by reference, not copied, so later changes by the caller show through
        // getStoreList.
        this.storeList = storeList;
    }

    public List<String> getStoreList() {
        return storeList;
    }

}
