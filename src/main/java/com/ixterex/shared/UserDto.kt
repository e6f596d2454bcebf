/*
 * Serializable user record whose address may be absent and then defaults to null; createdAt stays
 * a plain string.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val email: String,
    val phone: String,
    val fullName: String,
    val address: String? = null,
    val role: UserRole,
    val createdAt: String,
)
