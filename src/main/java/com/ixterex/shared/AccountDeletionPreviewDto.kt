/*
 * A serializable set of four counts: reports, drafts, attachments and messages.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletionPreviewDto(
    val reports: Int,
    val drafts: Int,
    val attachments: Int,
    val messages: Int
,
)
