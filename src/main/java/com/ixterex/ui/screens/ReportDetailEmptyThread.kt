/*
 * Renders the placeholder text for a report whose message thread has no messages, in the muted
 * body style.
 */
package com.ixterex.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus

@Composable
internal fun ReportDetailEmptyThread(r: ReportDto) {
    Text(
        text = stringResource(
            if (r.status == ReportStatus.DRAFT) {
                R.string.detail_thread_draft
            } else {
                R.string.detail_thread_empty
            }
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}
