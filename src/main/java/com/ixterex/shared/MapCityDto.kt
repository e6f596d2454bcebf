/*
 * Carries one city's total, counts keyed by type and impact, category entries, neighborhood names
 * and an optional latest incident.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Only categories has a default, so decoding uses an empty list when it is absent.
 */
@Serializable
data class MapCityDto(
    val city: String,
    val total: Int,
    val byType: Map<String, Int>,
    val byImpact: Map<String, Int>,
    val categories: List<MapCategoryDto> = emptyList(),
    val neighborhoods: List<String>,
    val latestIncident: String?
)
