/*
 * Holds report fields for an update request; every field is nullable and defaults to null, so
 * input may omit any of them.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Because each property has a default, kotlinx.serialization decodes missing keys as null instead
 * of failing.
 */
@Serializable
data class UpdateReportRequest(
    val title: String? = null,
    val description: String? = null,
    val narrativeTestimony: String? = null,
    val city: String? = null,
    val neighborhood: String? = null,
    val incidentDate: String? = null,
    val incidentTime: String? = null,
    val impactLevel: ImpactLevel? = null,
    val accusedName: String? = null,
    val witnesses: String? = null
)
