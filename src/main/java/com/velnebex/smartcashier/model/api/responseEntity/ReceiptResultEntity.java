/*
 * Holds the outcome for one order: its code, an integer result and an error message, bound through
 * Moshi @Json names. Unlike the other receipt entities, every field has a setter, so values can be
 * replaced after construction.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class ReceiptResultEntity extends Entity implements Serializable {
    @Json(name = "order_code")
    private String orderCode;
    /**
     * result is a boxed Integer whose values are not interpreted here; it can be null.
     */
    @Json(name = "result")
    private Integer result;
    @Json(name = "error_message")
    private String errorMessage;


    public ReceiptResultEntity(String orderCode, Integer result, String errorMessage) {
        this.orderCode = orderCode;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public Integer getResult() {
        return result;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setResult(Integer result) {
        this.result = result;
    }


}
