package com.velnebex.smartcashier.model.api.responseEntity

import kotlinx.serialization.Serializable

// 确认绑定卡牌数量是否已到最大，还可绑定
@Serializable
data class CardsIsLimitEntity(
    val is_limit: Boolean
):Entity()
