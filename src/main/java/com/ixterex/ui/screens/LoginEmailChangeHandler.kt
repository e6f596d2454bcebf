/*
 * Stores each edited login email string in the MutableState it was given, unchanged.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginEmailChangeHandler(private val emailState: MutableState<String>) : (String) -> Unit {
        override fun invoke(value: String) {
            emailState.value = value
        }
    }
