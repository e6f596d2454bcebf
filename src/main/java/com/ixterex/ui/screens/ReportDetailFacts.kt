/*
 * Shows a report's fact summary by handing the whole report to ReportFacts.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.Composable

import com.ixterex.shared.ReportDto
import com.ixterex.ui.components.ReportFacts

@Composable
internal fun ReportDetailFacts(r: ReportDto) {
    ReportFacts(r)
}
