/*
 * Stores each edited login password string in the MutableState it was given, with no checks
 * applied.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginPasswordChangeHandler(
        private val passwordState: MutableState<String>
    ) : (String) -> Unit {
        override fun invoke(value: String) {
            passwordState.value = value
        }
    }
