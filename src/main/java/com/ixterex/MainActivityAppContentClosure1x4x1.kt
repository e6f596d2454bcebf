package com.ixterex

import androidx.compose.runtime.MutableState

internal class MainActivityAppContentClosure1x4x1(private val resettingPassword: MutableState<Boolean>) :
    () -> Unit {
    /**
     * Clears the reset flag, which returns the user to the sign-in screen.
     */
    override fun invoke() {
        resettingPassword.value = false
    }
}
