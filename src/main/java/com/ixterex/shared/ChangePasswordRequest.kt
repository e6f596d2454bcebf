/*
 * Serializable payload pairing the current password with its replacement for a password change.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String,
)
