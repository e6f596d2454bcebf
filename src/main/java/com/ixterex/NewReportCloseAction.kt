package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.components.AppTab

/**
 * Always switches to TRACKING regardless of the current tab; other pane and report state are
 * untouched.
 */
internal class NewReportCloseAction(private val tabState: MutableState<AppTab>) : Function0<Unit> {
    override fun invoke() {
        var tab by tabState
        tab = AppTab.TRACKING
    }
}
