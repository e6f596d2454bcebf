/*
 * Forwards the email typed so far to the forgot-password callback, reading it at invoke time
 * rather than at construction.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginForgotPasswordAction(
        private val onForgotPassword: (String) -> Unit,
        private val emailState: MutableState<String>,
    ) : (() -> Unit) {
        override fun invoke() {
            onForgotPassword(emailState.value)
        }
    }
