package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * Immutable once constructed: every field is final and there are no setters.
 */
public final class ReceiptEmailEntity extends Entity implements Serializable {
    @e_2(name = "order_code")
    private final String orderCode;
    /**
     * Boxed Integer, so it can be null. Unbox only after a check.
     */
    @e_2(name = "receipt_issue_count")
    private final Integer receiptIssueCount;
    @e_2(name = "receipt_filename")
    private final String receiptFilename;
    @e_2(name = "email")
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
