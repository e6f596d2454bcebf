package com.ixterex.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.ReportDto

/**
 * List item showing who submitted the report, pairing the entry's author with the report's own
 * submission time.
 */
internal class ModerationDetailAuthor(
    private val entry: AdminReportDto,
    private val report: ReportDto,
    private val context: Context,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        AuthorCard(author = entry.author, submittedAt = report.submittedAt, context = context)
    }
}
