/*
 * Serializable user record with role, creation and disable details; address and disable fields
 * default to null, and reportCount to zero.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class AdminUserDto(
    val id: String,
    val email: String,
    val fullName: String,
    val phone: String,
    val address: String? = null,
    val role: UserRole,
    val createdAt: String,
    val disabledAt: String? = null,
    val disabledReason: String? = null,
    val reportCount: Int = 0
)
