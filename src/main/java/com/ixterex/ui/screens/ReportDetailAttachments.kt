/*
 * Shows a report's attachments by passing its attachment list straight to AttachmentsCard.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.Composable

import com.ixterex.shared.ReportDto
import com.ixterex.ui.components.AttachmentsCard

@Composable
internal fun ReportDetailAttachments(r: ReportDto) {
    AttachmentsCard(r.attachments)
}
