/*
 * Serializable login result whose token pair and MFA challenge are each optional, defaulting to
 * null.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val tokens: TokenPair? = null,
    val challenge: MfaChallengeDto? = null,
)
