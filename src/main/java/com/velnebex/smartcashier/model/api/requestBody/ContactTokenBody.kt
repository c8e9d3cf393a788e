/*
 * Serializable request body pairing a contact type with its token.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class ContactTokenBody(
    val contact_type: String,
    val contact_token: String
)
