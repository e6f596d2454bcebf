/*
 * Each call returns a new Compose MutableState that holds an empty string, so the field starts
 * blank.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewReportAccusedNameStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
