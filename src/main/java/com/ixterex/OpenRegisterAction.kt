package com.ixterex

import androidx.compose.runtime.MutableState

internal class OpenRegisterAction(private val showRegister: MutableState<Boolean>) : () -> Unit {
    /**
     * Shows the registration form in place of sign-in.
     */
    override fun invoke() {
        showRegister.value = true
    }
}
