/*
 * Wraps a single UserRole value in a kotlinx-serializable data class for role-change request
 * bodies.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class SetUserRoleRequest(val role: UserRole)
