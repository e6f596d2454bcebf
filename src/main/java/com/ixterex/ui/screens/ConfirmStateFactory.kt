/*
 * Returns a new observable confirm state, initially empty, each time it is invoked.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ConfirmStateFactory : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
