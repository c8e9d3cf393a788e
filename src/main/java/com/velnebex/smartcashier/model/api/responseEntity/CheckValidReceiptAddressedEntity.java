/*
 * Immutable result of checking a receipt address: the address checked, a Boolean outcome and a
 * message. The Moshi @Json annotations map the snake_case keys onto camelCase fields.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class CheckValidReceiptAddressedEntity extends Entity implements Serializable {

    @Json(name = "receipt_addressed")
    private final String receiptAddressed;

    @Json(name = "check_result")
    private final Boolean checkResult;

    @Json(name = "result_message")
    private final String resultMessage;

    public CheckValidReceiptAddressedEntity(String receiptAddressed, Boolean checkResult, String resultMessage) {
        this.receiptAddressed = receiptAddressed;
        this.checkResult = checkResult;
        this.resultMessage = resultMessage;
    }

    public final Boolean getCheckResult() {
        return this.checkResult;
    }

    public final String getReceiptAddressed() {
        return this.receiptAddressed;
    }

    public final String getResultMessage() {
        return this.resultMessage;
    }
}
