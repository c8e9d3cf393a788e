/*
 * Holds one resigned_timestamp value, kept as a string with no parsing and set once through the
 * constructor.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class WithdrawalEntity extends Entity implements Serializable {
    @Json(name = "resigned_timestamp")
    private final String resignedTimestamp;

    public WithdrawalEntity(String resignedTimestamp) {
        this.resignedTimestamp = resignedTimestamp;
    }

}
