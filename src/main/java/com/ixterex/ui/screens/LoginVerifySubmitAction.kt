/*
 * When invoked, reads the code state at that moment and passes it to onVerify.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Submit the entered MFA code. */
internal class LoginVerifySubmitAction(
    private val onVerify: (String) -> Unit,
    private val codeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() = onVerify(codeState.value)
}
