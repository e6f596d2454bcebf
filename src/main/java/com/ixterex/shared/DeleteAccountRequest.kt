/*
 * Wraps a single password string in a data class that kotlinx.serialization can encode and decode.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(val password: String)
