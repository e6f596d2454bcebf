/*
 * Serializable request carrying a challenge id and the code submitted to verify a login.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class VerifyLoginRequest(
    val challengeId: String,
    val code: String,
)
