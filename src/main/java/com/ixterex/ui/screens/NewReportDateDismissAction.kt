/*
 * Only sets the picker's visibility state to false, and no date value is written.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class NewReportDateDismissAction(
    private val showDatePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePickerState.value = false
    }
}
