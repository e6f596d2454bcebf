package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Phone field change handler for the identity form. */
internal class ProfilePhoneChangeHandler(
    private val phoneState: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw text unchanged; no trimming or format check happens at this point.
     */
    override fun invoke(value: String) {
        phoneState.value = value
    }
}
