/*
 * Stores each edited new-password string in the MutableState it was given, with no checks or
 * trimming.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotPasswordNewPasswordChangeHandler(
        private val passwordState: MutableState<String>
    ) : ((String) -> Unit){
    override fun invoke(value: String) {
        passwordState.value = value
    }
}
