/*
 * Holds a refresh token as a kotlinx.serialization payload with one required field.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    val refreshToken: String
)
