/*
 * Stores each new text as typed into currentState, replacing the old value whole, and the field
 * redraws from it.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Current-password field change handler. */
internal class ProfileCurrentPasswordChangeHandler(
    private val currentState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        currentState.value = value
    }
}
