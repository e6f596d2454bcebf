package com.ixterex.ui.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class NewReportDateConfirmAction(
    private val dateState: DatePickerState,
    private val incidentDateState: MutableState<String>,
    private val showDatePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no day selected, the stored date keeps its old value, but the picker still closes.
        dateState.selectedDateMillis?.let { millis ->
            val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // The picker's days are UTC midnights, so they are formatted in UTC to keep the day picked.
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            incidentDateState.value = fmt.format(Date(millis))
        }
        showDatePickerState.value = false
    }
}
