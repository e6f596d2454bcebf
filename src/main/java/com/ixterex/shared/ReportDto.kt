/*
 * Holds one report as an immutable kotlinx-serializable record of its identity, incident details,
 * location, moderation state and attachments.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * When decoded, fields with defaults may be missing and take those defaults, while fields without
 * defaults must be present or decoding fails. Dates and times are plain strings, so no format is
 * checked here.
 */
@Serializable
data class ReportDto(
    val id: String,
    val reference: String,
    val userId: String,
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
    val status: ReportStatus,
    val impactLevel: ImpactLevel,
    val urgencyPriority: String? = null,
    val isPublic: Boolean,
    val isOfficialFact: Boolean,
    val accusedName: String? = null,
    val witnesses: String? = null,
    val sourceMedia: String? = null,
    val judicialStatus: String? = null,
    val moderationNote: String? = null,
    val unreadMessages: Int = 0,
    val submittedAt: String? = null,
    val attachments: List<AttachmentDto> = emptyList(),
    val createdAt: String,
    val updatedAt: String,
)
