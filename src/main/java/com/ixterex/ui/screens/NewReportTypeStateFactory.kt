/*
 * Each call returns a new Compose MutableState that holds null, meaning no AggressionType is
 * chosen until one is set.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixterex.shared.AggressionType

internal object NewReportTypeStateFactory : () -> MutableState<AggressionType?> {
    override fun invoke(): MutableState<AggressionType?> {
        return mutableStateOf(null)
    }
}
