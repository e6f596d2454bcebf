/*
 * Holds one message content string as a kotlinx-serializable data class for request bodies.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(val content: String)
