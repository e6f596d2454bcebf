/*
 * Each call supplies a new MutableState holding an empty string, for the login email field.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LoginEmailStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
