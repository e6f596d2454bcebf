package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.ixterex.ui.components.AppTab

/**
 * Initial holder for the selected tab. The app opens on TRACKING.
 */
internal object SelectedTabStateFactory : Function0<MutableState<AppTab>> {
    override fun invoke(): MutableState<AppTab> = mutableStateOf(AppTab.TRACKING)
}
