/*
 * Each call creates a new, separate Compose state for a nullable id, starting as null.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AlertsExpandedIdStateFactory : () -> MutableState<String?> {
    override fun invoke() = mutableStateOf<String?>(null)
}
