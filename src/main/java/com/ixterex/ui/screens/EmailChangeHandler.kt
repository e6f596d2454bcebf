/*
 * Stores each incoming string as the current value of the held email state.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class EmailChangeHandler(
    private val email: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        email.value = value
    }
}
