/*
 * Serializable author profile for a report; address may be omitted and then defaults to null.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class ReportAuthorDto(
    val id: String,
    val fullName: String,
    val email: String,
    val phone: String,
    val address: String? = null,
    val role: UserRole,
    val memberSince: String,
)
