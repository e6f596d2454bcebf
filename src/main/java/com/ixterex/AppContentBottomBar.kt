package com.ixterex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.components.IxteRexBottomBar
import com.ixterex.ui.screens.ProfileTab

// Bottom bar; picking a tab also closes the account pane and any open report.
internal class AppContentBottomBar(
    private val currentTab: AppTab,
    private val tabs: List<AppTab>,
    private val accountPaneState: MutableState<ProfileTab?>,
    private val openReportIdState: MutableState<String?>,
    private val tabState: MutableState<AppTab>,
) : @Composable () -> Unit {
    /**
     * The callback is remembered on the three state holders, so the bar gets the same lambda
     * across recompositions and only a new holder makes a new one.
     */
    @Composable
    override fun invoke() {
        var accountPane by accountPaneState
        var openReportId by openReportIdState
        var tab by tabState
        IxteRexBottomBar(
            currentTab = currentTab,
            tabs = tabs,
            onTabSelected = remember(accountPaneState, openReportIdState, tabState) {
                { newTab: AppTab ->
                    accountPane = null
                    // The pane and report are cleared before the tab changes, so the new tab never
                    // opens with an earlier overlay.
                    openReportId = null
                    tab = newTab
                }
            },
        )
    }
}
