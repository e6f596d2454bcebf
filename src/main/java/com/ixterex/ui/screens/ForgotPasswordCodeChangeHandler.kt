/*
 * Stores each edited code string, unchecked and untrimmed, in the MutableState it was given.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotPasswordCodeChangeHandler(
        private val codeState : MutableState<String>
    ) : ((String) -> Unit){
    override fun invoke(value: String) {
        codeState.value = value
    }
}
