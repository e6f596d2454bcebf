/*
 * Serializable record of one report attachment: its file metadata, storage key and SHA-256
 * checksum.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Input may omit durationOrDimensions because it defaults to null.
 */
@Serializable
data class AttachmentDto(
    val id: String,
    val reportId: String,
    val fileName: String,
    val fileType: AttachmentType,
    val fileSize: Long,
    val storageKey: String,
    val sha256Checksum: String,
    val durationOrDimensions: String? = null,
    val createdAt: String
)
