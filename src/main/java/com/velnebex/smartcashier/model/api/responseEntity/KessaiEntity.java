/*
 * Holds an order code and a total_in_vat amount bound from snake_case JSON keys through Moshi
 * @Json names; the order code is final and set once by the constructor, while the total can be
 * replaced through setTotalInVat.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class KessaiEntity extends Entity implements Serializable {
    @Json(name = "total_in_vat")
    private Integer totalInVat;
    @Json(name = "order_code")
    private final String orderCode;


    public KessaiEntity(Integer totalInVat, String orderCode) {
        this.totalInVat = totalInVat;
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public Integer getTotalInVat() {
        return totalInVat;
    }

    public void setTotalInVat(Integer totalInVat) {
        this.totalInVat = totalInVat;
    }
}
