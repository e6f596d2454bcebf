/*
 * Serializable payload for a new alert: title, body and category are required, and omitted fields
 * decode as null, MEDIUM severity and unpublished.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class CreateAlertRequest(
    val title: String,
    val body: String,
    val category: AlertCategory,
    val city: String? = null,
    val neighborhood: String? = null,
    val occurredOn: String? = null,
    val severity: ImpactLevel = ImpactLevel.MEDIUM,
    val publish: Boolean = false,
)
