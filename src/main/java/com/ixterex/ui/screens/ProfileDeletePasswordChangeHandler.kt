package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Password field change handler for account deletion. */
internal class ProfileDeletePasswordChangeHandler(
    private val deletePasswordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Kept separate from the current-password field so the deletion form starts from its own
        // value.
        deletePasswordState.value = value
    }
}
