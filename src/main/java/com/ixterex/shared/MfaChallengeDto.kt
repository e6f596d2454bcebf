/*
 * Holds a serializable MFA challenge: an id, a masked email and seconds until expiry.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class MfaChallengeDto(
    val challengeId: String,
    val maskedEmail: String,
    val expiresInSeconds: Long,
)
