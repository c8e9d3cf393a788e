/*
 * Holds a receipt_addressed string, an email and a receipt issue count read from JSON through
 * Moshi @Json names; all fields are final and set only by the constructor, so the object cannot
 * change after creation.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class ReceiptIssueInfoEntity extends Entity implements Serializable {
    @Json(name = "receipt_addressed")
    private final String receiptAddressed;
    @Json(name = "email")
    private final String email;
    /**
     * Boxed Integer, so callers must allow for null before treating it as a number.
     */
    @Json(name = "receipt_issue_count")
    private final Integer receiptIssueCount;

    public ReceiptIssueInfoEntity(String receiptAddressed, String email, Integer receiptIssueCount) {
        this.receiptAddressed = receiptAddressed;
        this.email = email;
        this.receiptIssueCount = receiptIssueCount;
    }

    public String getEmail() {
        return email;
    }

    public String getReceiptAddressed() {
        return receiptAddressed;
    }

    public Integer getReceiptIssueCount() {
        return receiptIssueCount;
    }

}
