package com.ixterex

import androidx.compose.runtime.MutableState

internal class ResetPasswordDoneAction(private val resettingPassword: MutableState<Boolean>) :
    () -> Unit {
    /**
     * Same effect as ResetPasswordBackAction: it leaves the password reset screen.
     */
    override fun invoke() {
        resettingPassword.value = false
    }
}
