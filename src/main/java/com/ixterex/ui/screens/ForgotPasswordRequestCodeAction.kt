/*
 * Asks the view model to request a code for the email held in state at the moment this is invoked.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel

internal class ForgotPasswordRequestCodeAction(
        private val viewModel: ForgotPasswordViewModel,
        private val emailState: MutableState<String>
    ) : (() -> Unit){
    override fun invoke() {
        viewModel.requestCode(emailState.value)
    }
}
