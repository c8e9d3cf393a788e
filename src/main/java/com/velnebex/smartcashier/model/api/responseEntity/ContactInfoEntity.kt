/*
 * Serializable response whose only field is an integer status.
 */
package com.velnebex.smartcashier.model.api.responseEntity

import kotlinx.serialization.Serializable

@Serializable
data class ContactInfoEntity(
    val status: Int,
)
