/*
 * Serializable response carrying a single card_brand string and extending Entity.
 */
package com.velnebex.smartcashier.model.api.responseEntity

import kotlinx.serialization.Serializable

@Serializable
data class CardBrandEntity(
    val card_brand: String
):Entity()
