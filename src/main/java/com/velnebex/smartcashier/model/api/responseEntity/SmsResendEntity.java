/*
 * Holds a single status string from the JSON status key, set once by the constructor, with no
 * getter declared.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class SmsResendEntity extends Entity implements Serializable {

    public SmsResendEntity(String status) {
        this.status = status;
    }

    @Json(name = "status")
    private final String status;
}
