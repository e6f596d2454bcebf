/*
 * Sends the email and password held in state at invoke time to the login callback, in that order.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginSubmitAction(
        private val onLogin: (String, String) -> Unit,
        private val emailState: MutableState<String>,
        private val passwordState: MutableState<String>
    ) : () -> Unit {
        override fun invoke() {
            onLogin(emailState.value, passwordState.value)
        }
    }
