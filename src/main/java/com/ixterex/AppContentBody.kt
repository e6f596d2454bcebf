package com.ixterex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.ixterex.shared.UserRole
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.screens.AlertsScreen
import com.ixterex.ui.screens.ModerationScreen
import com.ixterex.ui.screens.NewReportScreen
import com.ixterex.ui.screens.ProfileScreen
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.screens.ReportDetailScreen
import com.ixterex.ui.screens.ReportsScreen
import com.ixterex.ui.viewmodel.AccountsViewModel
import com.ixterex.ui.viewmodel.AlertsViewModel
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.MapViewModel
import com.ixterex.ui.viewmodel.ModerationViewModel
import com.ixterex.ui.viewmodel.ProfileUiState
import com.ixterex.ui.viewmodel.ProfileViewModel
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.SearchViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModel

/**
 * Content lambda for the main scaffold. Picks exactly one screen from the account pane, the open
 * report and the current tab, in that order of precedence.
 */
internal class AppContentBody(
    private val profileViewModel: ProfileViewModel,
    private val accountPaneState: MutableState<ProfileTab?>,
    private val appContentDirtyFlags: Int,
    private val detailViewModel: ReportDetailViewModel,
    private val currentTab: AppTab,
    private val alertsViewModel: AlertsViewModel,
    private val searchViewModel: SearchViewModel,
    private val tabState: MutableState<AppTab>,
    private val viewModel: IxteRexViewModel,
    private val moderationViewModel: ModerationViewModel,
    private val mapViewModel: MapViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val appContentDirtyFlagsExtra: Int,
    private val openReportIdState: MutableState<String?>,
    private val authViewModel: AuthViewModel,
    private val profileState: State<ProfileUiState>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        Box(Modifier.padding(innerPadding)) {

            val accountPane = accountPaneState.value
            val openReportId = openReportIdState.value

            // Order matters: an open account pane hides any open report, and an open report hides
            // every tab. Clearing the pane state falls back to the report or the tab below it.
            when {
                // Full-screen account pane, opened on the given [ProfileTab].
                accountPane != null -> ProfileScreen(
                    profileVm = profileViewModel, authVm = authViewModel,
                    pane = accountPane,
                    onPaneChange = { pane -> if (pane == null) CloseAccountPaneAction(accountPaneState)() else accountPaneState.value = pane },
                    onLogout = AccountPaneLogoutAction(authViewModel, profileViewModel, accountPaneState),
                    onLogoutEverywhere = AccountPaneLogoutEverywhereAction(authViewModel, profileViewModel, accountPaneState),
                    onAccountDeleted = AccountDeletedAction(authViewModel, profileViewModel, accountPaneState),
                )

                // Drill-down into a single report.
                openReportId != null -> ReportDetailScreen(reportId = openReportId, vm = detailViewModel, onClose = CloseReportDetailAction(detailViewModel, viewModel, openReportIdState),)

                else -> when (currentTab) {
                    AppTab.ALERTS -> AlertsScreen(viewModel = alertsViewModel, searchViewModel = searchViewModel,)

                    // Reporting a new incident.
                    AppTab.REPORT -> {
                        NewReportScreen(onClose = remember(tabState) { NewReportCloseAction(tabState) }, vm = viewModel,)
                    }

                    // Moderation; admin rights are passed on as a flag.
                    AppTab.MODERATION -> {
                        // A missing user or any role other than ADMIN yields false, so moderation
                        // stays non-admin until the profile has loaded.
                        val role = profileState.value.user?.role
                        val isAdmin = role == UserRole.ADMIN
                        ModerationScreen(vm = moderationViewModel, map = mapViewModel, alerts = alertsViewModel, accounts = accountsViewModel, isAdmin = isAdmin,)
                    }

                    // Opening a report only sets the shared id, and the report branch above then
                    // takes over the whole content area.
                    AppTab.TRACKING -> ReportsScreen(vm = viewModel, onOpenReport = remember(openReportIdState) { OpenReportHandler(openReportIdState) }, onPublishDraft = PublishDraftHandler(viewModel),)

                    else -> {}
                }
            }
        }
    }
}
