/*
 * Stores each edited email string in the MutableState it was given, replacing the previous value
 * unchanged.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class ForgotPasswordEmailChangeHandler(
        private val emailState: MutableState<String>,
    ) : ((String) -> Unit) {
        override fun invoke(value: String) {
            emailState.value = value
        }
    }
