package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * Mutable result record. Every field has a setter, so a caller can overwrite values after
 * construction.
 */
public final class ReceiptResultEntity extends Entity implements Serializable {
    @e_2(name = "order_code")
    private String orderCode;
    @e_2(name = "result")
    private Integer result;
    @e_2(name = "error_message")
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
