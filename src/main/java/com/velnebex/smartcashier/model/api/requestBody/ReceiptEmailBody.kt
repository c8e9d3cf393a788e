/*
 * Serializable request body of three nullable strings with no defaults, so callers must pass each.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptEmailBody(
    val receipt_addressed: String?,
    val for_payment_of: String?,
    val email: String?
)
