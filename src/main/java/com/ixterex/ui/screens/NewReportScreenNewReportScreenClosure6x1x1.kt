package com.ixterex.ui.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class NewReportScreenNewReportScreenClosure6x1x1(
    private val dateState: DatePickerState,
    private val incidentDateState: MutableState<String>,
    private val showDatePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no day selected, the stored date keeps its old value, but the picker still closes.
        dateState.selectedDateMillis?.let { millis ->
            val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // Date(millis) is formatted in the default time zone, so the day shown can differ from
            // the picker's own day near midnight.
            incidentDateState.value = fmt.format(Date(millis))
        }
        showDatePickerState.value = false
    }
}
