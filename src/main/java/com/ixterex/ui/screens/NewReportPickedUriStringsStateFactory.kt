/*
 * Each call returns a new Compose MutableState that holds an empty list, so nothing starts out
 * picked.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewReportPickedUriStringsStateFactory : () -> MutableState<List<String>> {
    override fun invoke(): MutableState<List<String>> {
        return mutableStateOf(emptyList())
    }
}
