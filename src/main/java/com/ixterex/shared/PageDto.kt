package com.ixterex.shared

import kotlinx.serialization.Serializable

/** One page of a list: the items from [offset], at most [limit], out of [total]. */
@Serializable
data class PageDto<T>(
    val items: List<T>,
    val total: Int,
    val offset: Int = 0,
    val limit: Int = items.size,
)
