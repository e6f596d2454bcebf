/*
 * Submits a password reset through the view model, using the code and new password as they stand
 * when invoked, not when constructed.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel

internal class ForgotPasswordConfirmResetAction(
        private val viewModel: ForgotPasswordViewModel,
        private val codeState: MutableState<String>,
        private val passwordState: MutableState<String>
    ) : (() -> Unit){
    override fun invoke() {
        viewModel.confirm(codeState.value, passwordState.value)
    }
}
