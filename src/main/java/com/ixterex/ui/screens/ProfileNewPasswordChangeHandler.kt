/*
 * Stores each new text as typed into nextState, replacing the old value whole for redraw.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** New-password field change handler. */
internal class ProfileNewPasswordChangeHandler(
    private val nextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        nextState.value = value
    }
}
