/*
 * Stores each new text as typed into confirmState, replacing the old value whole, and the field
 * redraws from it.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Confirm-password field change handler. */
internal class ProfileConfirmPasswordChangeHandler(
    private val confirmState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        confirmState.value = value
    }
}
