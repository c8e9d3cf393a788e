package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * The timestamp stays the raw string. Nothing here parses or validates it.
 */
public final class WithdrawalEntity extends Entity implements Serializable {
    @e_2(name = "resigned_timestamp")
    private final String resignedTimestamp;

    public WithdrawalEntity(String resignedTimestamp) {
        this.resignedTimestamp = resignedTimestamp;
    }

}
