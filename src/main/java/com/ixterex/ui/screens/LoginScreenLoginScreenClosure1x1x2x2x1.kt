package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Email field callback; stores the raw value with no trimming.
 */
internal class LoginScreenLoginScreenClosure1x1x2x2x1(private val emailState: MutableState<String>) : (String) -> Unit {
        override fun invoke(value: String) {
            emailState.value = value
        }
    }
