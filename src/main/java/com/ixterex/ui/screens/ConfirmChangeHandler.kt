/*
 * Replaces the held confirm state's text with each string passed in, so readers see the latest
 * input.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class ConfirmChangeHandler(
    private val confirm: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        confirm.value = value
    }
}
