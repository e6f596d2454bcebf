package com.ixterex.shared

import kotlinx.serialization.Serializable

/** Moderation decision: the new [status], a public note, and whether the report is published. */
@Serializable
data class ModerateReportRequest(
    val status: ReportStatus,
    val publishesPublicly: Boolean = false,
    val publicNote: String? = null,
)
