/*
 * Serializable request body of card details and a token API key.
 */
package com.velnebex.smartcashier.model.api.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class GetMdmTokenBody @JvmOverloads constructor(
    val card_number: String,
    val card_expire: String,
    val security_code: String,
    val token_api_key: String,
    val lang: String = "ja"
)
