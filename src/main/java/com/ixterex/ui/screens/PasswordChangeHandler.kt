/*
 * Overwrites the held password state with every string it is given, keeping only the latest.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class PasswordChangeHandler(
    private val password: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        password.value = value
    }
}
