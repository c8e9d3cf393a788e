package com.velnebex.smartcashier.model.api.responseEntity;

/**
 * Response body empty.
 */
public final class NoBodyResponse {
}
