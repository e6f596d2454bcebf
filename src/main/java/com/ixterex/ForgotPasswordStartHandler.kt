package com.ixterex

import androidx.compose.runtime.MutableState
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel

/**
 * Hands the typed email to the reset flow and marks the reset screen as showing.
 */
internal class ForgotPasswordStartHandler(
    private val forgotViewModel: ForgotPasswordViewModel,
    private val resettingPassword: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * Starts the reset flow before raising the flag, so the reset screen opens with the flow
     * already under way.
     */
    override fun invoke(typedEmail: String) {
        forgotViewModel.start(typedEmail)
        resettingPassword.value = true
    }
}
