/*
 * Provides two Compose layout helpers. AuthScreenBody places content in a full-size, vertically
 * scrolling column, with an inner column that is centered and capped in width. WrappingRow lays
 * out children in a full-width flow row that wraps onto new lines. Callers pass the content
 * lambdas, and the only state is the remembered scroll state.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Auth screen body layout.
 * Scrollable, centered horizontally, capped at [maxWidth].
 */
@Composable
fun AuthScreenBody(
    modifier: Modifier = Modifier,
    maxWidth: Dp = 560.dp,
    horizontalPadding: Dp = 20.dp,
    topPadding: Dp = 8.dp,
    bottomPadding: Dp = 40.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The outer column fills the screen and scrolls, so content taller than the screen stays
    // reachable; horizontal centering puts the width-capped inner column in the middle on wide
    // screens.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // widthIn before fillMaxWidth fills only up to maxWidth, so with the defaults on an
        // 800dp-wide screen this column is 560dp wide; the padding sits inside that width, leaving
        // 520dp for content.
        Column(
            modifier = Modifier
                .widthIn(max = maxWidth)
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
                .padding(top = topPadding, bottom = bottomPadding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            content = content,
        )
    }
}

/**
 * Wrapping row that fills the available width.
 * Uses FlowRow so rows break only when needed.
 */
@Composable
fun WrappingRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    content: @Composable () -> Unit,
) {
    // A maxItemsInEachRow of Int.MAX_VALUE sets no item cap, so a row breaks only when the next
    // child does not fit the width.
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = horizontalArrangement,
        verticalArrangement = Arrangement.Center,
        maxItemsInEachRow = Int.MAX_VALUE,
    ) {
        content()
    }
}
