/*
 * Serializable payload pairing an email and code with a new password; every field is required.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val email: String,
    val code: String,
    val newPassword: String,
)
