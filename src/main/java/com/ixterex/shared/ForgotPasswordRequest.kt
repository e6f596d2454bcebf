/*
 * Wraps a single email string in a data class that kotlinx.serialization can encode and decode.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(val email: String)
