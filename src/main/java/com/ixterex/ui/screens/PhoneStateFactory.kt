/*
 * Builds a new observable phone state holding an empty string on every call.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PhoneStateFactory : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
