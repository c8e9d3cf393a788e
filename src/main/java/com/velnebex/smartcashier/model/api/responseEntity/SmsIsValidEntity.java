/*
 * Holds a status string and a boolean result from JSON; only the result has a getter.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class SmsIsValidEntity extends Entity implements Serializable {
    @Json(name = "status")
    private final String status;
    /**
     * A primitive boolean cannot be null, so getResult returns only true or false.
     */
    @Json(name = "result")
    private final boolean result;
     public SmsIsValidEntity(String status, boolean result) {
        this.status = status;
         this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }
}
