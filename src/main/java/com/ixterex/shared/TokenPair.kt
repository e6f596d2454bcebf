/*
 * Serializable pair of access and refresh tokens, with an expiry value and the user.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class TokenPair(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Long,
    val user: UserDto,
)
