/*
 * Request body for posting a card; kotlinx.serialization uses the snake_case property names as the
 * JSON keys.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class CardPostBody(
    val token: String,
    val card_name: String,
    val set_default_card: Boolean,
    val attributes: Attributes
) {
    /**
     * Serialized as a nested object under the attributes key.
     */
    @Serializable
    data class Attributes(
        val first_8_digits: String,
        val last_4_digits: String,
        val expiration: String
    )
}
