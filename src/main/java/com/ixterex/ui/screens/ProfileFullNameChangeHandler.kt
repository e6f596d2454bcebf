package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Full-name field change handler for the identity form. */
internal class ProfileFullNameChangeHandler(
    private val fullNameState: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw text unchanged, including empty input, so the field always shows exactly what
     * was typed.
     */
    override fun invoke(value: String) {
        fullNameState.value = value
    }
}
