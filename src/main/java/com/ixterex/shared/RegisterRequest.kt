/*
 * Groups registration fields into a serializable payload, where address is optional and becomes
 * null when absent from decoded input.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val phone: String,
    val fullName: String,
    val password: String,
    val address: String? = null
)
