package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Creates the initial state of which city is expanded (none). */
internal object MapExpandedCityStateFactory : () -> MutableState<String?> {
    /**
     * Starts with no city expanded, so every row renders collapsed at first.
     */
    override fun invoke(): MutableState<String?> = mutableStateOf(null as String?)
}
