/*
 * Turns a report list into a lazy-list item renderer that draws one card per index.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixterex.shared.PublicReportDto

fun publicReportItemContent(items: List<PublicReportDto>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    PublicReportCard(items[index])
}
