/*
 * Holds the order code, receipt issue count, receipt filename and email address bound from
 * snake_case JSON keys through Moshi @Json names; all four are final, set once by the constructor
 * and exposed only through getters.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class ReceiptEmailEntity extends Entity implements Serializable {
    @Json(name = "order_code")
    private final String orderCode;
    /**
     * receiptIssueCount is boxed, so it may be null, and nothing here checks that it is positive.
     */
    @Json(name = "receipt_issue_count")
    private final Integer receiptIssueCount;
    @Json(name = "receipt_filename")
    private final String receiptFilename;
    @Json(name = "email")
    private final String email;

    public ReceiptEmailEntity(String orderCode, Integer receiptIssueCount, String receiptFilename, String email) {
        this.orderCode = orderCode;
        this.receiptIssueCount = receiptIssueCount;
        this.receiptFilename = receiptFilename;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getReceiptFilename() {
        return receiptFilename;
    }

    public Integer getReceiptIssueCount() {
        return receiptIssueCount;
    }
}
