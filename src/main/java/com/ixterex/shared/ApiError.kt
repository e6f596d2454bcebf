/*
 * Serializable error body pairing two strings with optional per-field strings.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing fields key yields an empty map.
 */
@Serializable
data class ApiError(
    val error: String,
    val message: String,
    val fields: Map<String, String> = emptyMap(),
)
