package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * DTO de lectura pública de un reporte.
 */
@Serializable
data class PublicReportDto(
    val id: String,
    val reference: String,
    val typeAgression: AggressionType,
    val otherTypeLabel: String? = null,
    val title: String,
    val description: String,
    val narrativeTestimony: String? = null,
    val city: String,
    val neighborhood: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val incidentDate: String,
    val incidentTime: String? = null,
    val impactLevel: ImpactLevel,
    val isOfficialFact: Boolean,
    val createdAt: String
)
