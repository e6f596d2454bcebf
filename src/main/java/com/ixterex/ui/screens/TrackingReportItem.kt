/*
 * Draws one report card for a lazy list row, taking the report at the given index of the captured
 * list. A click on the card passes that report's id to onOpenReport. The card's publish-draft
 * action passes the same id to onPublishDraft.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.ReportDto

internal class TrackingReportItem(
    private val items: List<ReportDto>,
    private val onOpenReport: (String) -> Unit,
    private val onPublishDraft: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        ReportCard(
            report = r,
            onClick = { onOpenReport(r.id) },
            onPublishDraft = { onPublishDraft(r.id) }
        )
    }
}
