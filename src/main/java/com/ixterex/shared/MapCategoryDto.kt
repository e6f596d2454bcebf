/*
 * Serializable grouping of map incidents under one aggression type, carrying its own total count.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class MapCategoryDto(
    val type: AggressionType,
    val total: Int,
    val incidents: List<MapIncidentDto>,
)
