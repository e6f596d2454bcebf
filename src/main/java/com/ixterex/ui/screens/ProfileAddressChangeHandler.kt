package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Address field change handler for the identity form. */
internal class ProfileAddressChangeHandler(
    private val addressState: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw text unchanged; empty input clears the stored address.
     */
    override fun invoke(value: String) {
        addressState.value = value
    }
}
