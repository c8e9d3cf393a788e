/*
 * Holds a status string and a contact token from JSON through Moshi @Json names; both are final,
 * and only the token has a getter.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class SmsSettingEntity extends Entity implements Serializable {
    @Json(name = "status")
    private final String status;

    @Json(name = "contact_token")
    private final String contactToken;

    public SmsSettingEntity(String status, String contactToken) {
        this.status = status;
        this.contactToken = contactToken;
    }

    public String getContactToken() {
        return contactToken;
    }

}
