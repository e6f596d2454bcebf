package com.ixterex.shared

import kotlinx.serialization.Serializable

/** Resumen del mapa: ciudades, total y conteos agregados. */
@Serializable
data class MapOverviewDto(
    val cities: List<MapCityDto>,
    val total: Int,
    /** Conteo de incidentes por tipo. */
    val byType: Map<String, Int>,
    /** Conteo de incidentes por nivel de impacto. */
    val byImpact: Map<String, Int>,
    val from: String? = null,
)
