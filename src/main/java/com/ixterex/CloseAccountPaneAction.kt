package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.screens.ProfileTab

/**
 * Closes the account pane and nothing else; tab and open report stay as they are.
 */
internal class CloseAccountPaneAction(
    private val accountPaneState: MutableState<ProfileTab?>
) : Function0<Unit> {
    override fun invoke() {
        var accountPane by accountPaneState
        accountPane = null
    }
}
