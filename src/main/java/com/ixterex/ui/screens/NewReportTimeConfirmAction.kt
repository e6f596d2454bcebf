/*
 * Writes the picker's hour and minute as zero-padded HH:mm text into the time state, then hides
 * the picker. For example, hour 9 and minute 5 give 09:05.
 */
package com.ixterex.ui.screens

import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableState
import java.util.Locale

internal class NewReportTimeConfirmAction(
    private val timeState: TimePickerState,
    private val incidentTimeState: MutableState<String>,
    private val showTimePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        incidentTimeState.value = String.format(
            Locale.getDefault(),
            "%02d:%02d",
            timeState.hour,
            timeState.minute
        )
        showTimePickerState.value = false
    }
}
