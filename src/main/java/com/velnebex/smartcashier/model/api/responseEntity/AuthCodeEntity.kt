/*
 * Serializable response pairing an integer status with an authCode string.
 */
package com.velnebex.smartcashier.model.api.responseEntity

import kotlinx.serialization.Serializable

@Serializable
data class AuthCodeEntity(
    val status: Int,
    val authCode: String
)
