/*
 * Serializable request body of two flags, each defaulting to false.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class DoFixPriceBody(
    val eat_in: Boolean = false,
    val has_mybag: Boolean = false,
)
