package com.ixterex

import androidx.compose.runtime.MutableState

internal class MainActivityAppContentClosure1x7x1(private val showRegister: MutableState<Boolean>) : () -> Unit {
    /**
     * Hides the registration form and goes back to sign-in.
     */
    override fun invoke() {
        showRegister.value = false
    }
}
