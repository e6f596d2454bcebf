package com.ixterex

import androidx.compose.runtime.MutableState

internal class MainActivityAppContentClosure1x5x1(private val resettingPassword: MutableState<Boolean>) :
    () -> Unit {
    /**
     * Same effect as Closure1x4x1: it leaves the password reset screen.
     */
    override fun invoke() {
        resettingPassword.value = false
    }
}
