/*
 * Creates a new Compose state holding a step number; each call returns a separate instance.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewReportStepStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        // The form opens on step 1.
        return mutableStateOf(1)
    }
}
