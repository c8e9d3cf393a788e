/*
 * Request body that serializes a single auth_code string under that key.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class ContactInfoBody(
    val auth_code: String
)
