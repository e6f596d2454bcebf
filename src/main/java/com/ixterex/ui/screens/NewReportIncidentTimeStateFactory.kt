/*
 * Each call creates a fresh Compose MutableState that holds an empty string until a time is
 * confirmed.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewReportIncidentTimeStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
