package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.ReportDto
import com.ixterex.ui.components.ReportFacts

/**
 * List item that hands the whole report to ReportFacts for its summary rows.
 */
internal class ModerationDetailFacts(
    private val report: ReportDto,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ReportFacts(report = report)
    }
}
