/*
 * Carries the fields for creating a report as a kotlinx-serializable payload; properties with
 * defaults may be omitted, the rest are required.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * When decoding, absent optional fields become null and status becomes DRAFT, while a missing
 * title, description, city, incidentDate, typeAgression or impactLevel makes decoding fail.
 */
@Serializable
data class CreateReportRequest(
    val typeAgression: AggressionType,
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
    val status: ReportStatus = ReportStatus.DRAFT,
    val otherTypeLabel: String? = null,
    val accusedName: String? = null,
    val witnesses: String? = null,
    val sourceMedia: String? = null,
    val judicialStatus: String? = null
)
