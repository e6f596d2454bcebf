package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Update payload for an existing alert. Every field is optional and defaults to null.
 */
@Serializable
data class UpdateAlertRequest(
    val title: String? = null,
    val body: String? = null,
    val category: AlertCategory? = null,
    val city: String? = null,
    val neighborhood: String? = null,
    val occurredOn: String? = null,
    val severity: ImpactLevel? = null,
    val published: Boolean? = null,
)
