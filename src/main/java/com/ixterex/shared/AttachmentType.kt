/*
 * Serializable categories of attachment file, used as AttachmentDto.fileType.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
enum class AttachmentType {
    IMAGE, VIDEO, AUDIO, DOCUMENT
}
