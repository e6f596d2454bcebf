/*
 * Defines a serializable alert record that carries its text, category, optional location,
 * severity, publication state, attached media and timestamps.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be left out of the input, while the others, including
 * severity, authorLabel and the timestamps, must be present.
 */
@Serializable
data class AwarenessAlertDto(
    val id: String,
    val title: String,
    val body: String,
    val category: AlertCategory,
    val city: String? = null,
    val neighborhood: String? = null,
    val occurredOn: String? = null,
    val severity: ImpactLevel,
    val published: Boolean,
    val publishedAt: String? = null,
    val media: List<AwarenessMediaDto> = emptyList(),
    val authorLabel: String,
    val createdAt: String,
    val updatedAt: String,
)
