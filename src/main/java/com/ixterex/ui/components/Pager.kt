/*
 * Draws a paging row for an offset and limit window over a known total: a previous button, a
 * caption with the visible range, and a next button. Each button reports a new offset through the
 * callback and does not change any state itself, so the caller must store that offset and pass it
 * back in.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

import com.ixterex.R
import com.ixterex.ui.theme.Spacing

/**
 * Passing enabled as false turns off both buttons but still shows the range caption.
 */
@Composable
fun Pager(
    offset: Int,
    limit: Int,
    total: Long,
    enabled: Boolean = true,
    onOffsetChange: (Int) -> Unit
) {
    // Nothing to page through when everything fits on one page
    if (total <= limit) return
    val start = offset + 1
    // Clamps the last shown item to the total, so offset 40, limit 20, total 45 gives 45 instead
    // of 60.
    val end = min(offset + limit, total.toInt())
    val canPrevious = enabled && offset > 0
    // With offset 20, limit 20 and total 40, the sum 40 is not below 40, so next is disabled on
    // the last full page.
    val canNext = enabled && offset + limit < total
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = Spacing.s),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedButton(
            onClick = { onOffsetChange(max(0, offset - limit)) },
            modifier = Modifier.heightIn(min = Spacing.touchTarget),
            enabled = canPrevious,
            shape = RoundedCornerShape(12.dp)
        ) {
            Text(stringResource(R.string.prev))
        }
        Text(
            text = stringResource(R.string.pager_range, start, end, total),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        OutlinedButton(
            onClick = { onOffsetChange(offset + limit) },
            modifier = Modifier.heightIn(min = Spacing.touchTarget),
            enabled = canNext,
            shape = RoundedCornerShape(12.dp)
        ) {
            Text(stringResource(R.string.next))
        }
    }
}
