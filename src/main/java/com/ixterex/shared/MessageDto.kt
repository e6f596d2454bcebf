package com.ixterex.shared

import kotlinx.serialization.Serializable

// ── Messages ───────────────────────────────────────────────────────────

@Serializable
data class MessageDto(
    val id: String,
    val reportId: String,
    val senderId: String,
    val senderRole: UserRole,
    val content: String,
    val createdAt: String,
)
