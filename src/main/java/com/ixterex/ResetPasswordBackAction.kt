package com.ixterex

import androidx.compose.runtime.MutableState

internal class ResetPasswordBackAction(private val resettingPassword: MutableState<Boolean>) :
    () -> Unit {
    /**
     * Clears the reset flag, which returns the user to the sign-in screen.
     */
    override fun invoke() {
        resettingPassword.value = false
    }
}
