package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * Immutable holder for a single key string.
 */
public final class VeritransApiKeyEntity extends Entity implements Serializable {
    /**
     * The key name contains hyphens, which a Java identifier cannot hold, so the field uses camel
     * case.
     */
    @e_2(name = "veritrans-api-key")
    private final String veritransApiKey;

    public VeritransApiKeyEntity(String veritransApiKey) {
        this.veritransApiKey = veritransApiKey;
    }

    public String getVeritransApiKey() {
        return veritransApiKey;
    }

}
