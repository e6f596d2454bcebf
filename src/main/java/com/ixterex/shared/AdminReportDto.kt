package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Each instance carries the full report together with its author's data.
 */
@Serializable
/**
 * Vue d'un dossier côté agent de traitement (back-office) :
 * dossier complet et déclarant.
 */
data class AdminReportDto(
    val report: ReportDto,
    val author: ReportAuthorDto
,
)
