/*
 * Supplies a new MutableState holding an empty string on each call, for the login password field.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LoginPasswordStateFactory : () -> MutableState<String> {
        override fun invoke(): MutableState<String> {
            return mutableStateOf("")
    }
}
