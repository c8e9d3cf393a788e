package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * Immutable: all three values are final and set only in the constructor.
 */
public final class ReceiptIssueInfoEntity extends Entity implements Serializable {
    @e_2(name = "receipt_addressed")
    private final String receiptAddressed;
    @e_2(name = "email")
    private final String email;
    /**
     * Boxed, so a missing count is null, not zero.
     */
    @e_2(name = "receipt_issue_count")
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
