/*
 * Only sets the picker's visibility state to false, and no time value is written.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class NewReportTimeDismissAction(
    private val showTimePickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTimePickerState.value = false
    }
}
