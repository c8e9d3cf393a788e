/*
 * Serializable request body with a cart code and token, both nullable and defaulting to null.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class KessaiBody(
    val cart_code: String? = null,
    val token: String? = null,
)
