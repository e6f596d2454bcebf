/*
 * Stores each edited confirmation string, unchecked, in the MutableState it was given, replacing
 * the previous value.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotPasswordConfirmChangeHandler(
        private val confirmState: MutableState<String>
    ) : ((String) -> Unit){
    override fun invoke(value: String) {
        confirmState.value = value
    }
}
