/*
 * Request body carrying a nullable receipt_addressed string, serialized under that key.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class CheckValidReceiptAddressedBody(
    val receipt_addressed: String?
)
