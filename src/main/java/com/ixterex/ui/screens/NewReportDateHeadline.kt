/*
 * Composes the date picker headline. It shows the selected day as dd/MM/yyyy, or the
 * picker_date_none string when nothing is selected, on one line in headlineSmall style with 24dp
 * side padding.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixterex.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class NewReportDateHeadline(
    private val dateState: DatePickerState
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // The day is formatted in UTC because the picker's values are UTC midnights. For example,
        // 0 millis shows 01/01/1970 whatever the device zone is. A new formatter is built on each
        // composition.
        val label = dateState.selectedDateMillis?.let { millis ->
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
        } ?: stringResource(R.string.picker_date_none)
        Text(
            text = label,
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 12.dp),
            maxLines = 1
        )
    }
}
