/*
 * Holds one API key string read from a hyphenated JSON key, which @Json maps onto a camelCase
 * field because hyphens cannot appear in Java identifiers.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class VeritransApiKeyEntity extends Entity implements Serializable {
    @Json(name = "veritrans-api-key")
    private final String veritransApiKey;

    public VeritransApiKeyEntity(String veritransApiKey) {
        this.veritransApiKey = veritransApiKey;
    }

    public String getVeritransApiKey() {
        return veritransApiKey;
    }

}
