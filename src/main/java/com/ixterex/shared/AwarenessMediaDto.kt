/*
 * Describes one media file attached to an alert: its storage key, SHA-256 checksum, optional
 * caption and position.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * kotlinx decoding accepts input that omits caption or position, falling back to null and 0.
 */
@Serializable
data class AwarenessMediaDto(
    val id: String,
    val alertId: String,
    val fileName: String,
    val fileType: AttachmentType,
    val fileSize: Long,
    val storageKey: String,
    val sha256Checksum: String,
    val caption: String? = null,
    val position: Int = 0
)
