package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Text-field callback that stores every edit to the code.
 */
internal class ForgotPasswordScreenConfirmStepClosure1x1x1(
        private val codeState : MutableState<String>
    ) : ((String) -> Unit){
    override fun invoke(value: String) {
        codeState.value = value
    }
}
