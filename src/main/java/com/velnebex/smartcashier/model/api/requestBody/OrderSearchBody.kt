/*
 * Serializable request body with required integer from and size values.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class OrderSearchBody(
    val from: Int,
    val size: Int
)
