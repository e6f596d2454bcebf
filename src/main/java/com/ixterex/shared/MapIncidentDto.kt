package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Incidente tal como se muestra en el mapa.
 */
@Serializable
data class MapIncidentDto(
    val id: String,
    val reference: String,
    val title: String,
    val neighborhood: String? = null,
    val incidentDate: String,
    val impactLevel: ImpactLevel,
)
