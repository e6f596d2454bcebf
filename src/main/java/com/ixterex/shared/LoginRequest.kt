/*
 * Pairs an email string and a password string in one data class that kotlinx.serialization can
 * encode and decode.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val email: String, val password: String)
