/*
 * Serializable response pairing an integer status with a contact_info_code string.
 */
package com.velnebex.smartcashier.model.api.responseEntity

import kotlinx.serialization.Serializable

@Serializable
data class ContactTokenEntity(
    val status: Int,
    val contact_info_code: String
)
