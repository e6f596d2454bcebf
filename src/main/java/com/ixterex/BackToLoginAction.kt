package com.ixterex

import androidx.compose.runtime.MutableState

internal class BackToLoginAction(private val showRegister: MutableState<Boolean>) : () -> Unit {
    /**
     * Hides the registration form and goes back to sign-in.
     */
    override fun invoke() {
        showRegister.value = false
    }
}
