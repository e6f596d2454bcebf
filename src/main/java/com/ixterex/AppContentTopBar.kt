package com.ixterex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.ixterex.ui.LanguageState
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.components.IxteRexTopBar
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.viewmodel.AuthUiState
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ProfileUiState
import com.ixterex.ui.viewmodel.ProfileViewModel
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModel

internal class AppContentTopBar(
    private val isEnglish: Boolean,
    private val language: LanguageState,
    private val accountPane: MutableState<ProfileTab?>,
    private val openReportId: MutableState<String?>,
    private val tab: MutableState<AppTab>,
    private val disguised: MutableState<Boolean>,
    private val profileState: State<ProfileUiState>,
    private val authState: State<AuthUiState>,
    private val detailViewModel: ReportDetailViewModel,
    private val viewModel: IxteRexViewModel,
    private val authViewModel: AuthViewModel,
    private val profileViewModel: ProfileViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The profile's full name wins; the auth session's user name is the fallback while no
        // profile user is loaded.
        val user = profileState.value.user
        val displayName = user?.fullName
            ?: authState.value.userName
        // A back action is only offered while a profile pane or a report is open.
        val needsClearOpenItem =
            accountPane.value != null ||
                openReportId.value != null
        IxteRexTopBar(
            displayName,
            profileState.value.user?.email,
            profileState.value.user?.role,
            isEnglish,
            language::toggle,
            if (needsClearOpenItem) {
                {
                    // Clears both open items together, so back always returns to the main tabs,
                    // not to an earlier pane.
                    accountPane.value = null
                    openReportId.value = null
                    // Closes the detail view model as well, so it does not keep the old report
                    // loaded, and then reloads the main data.
                    detailViewModel.close()
                    viewModel.refresh()
                }
            } else {
                // Passing null hides the back action entirely.
                null
            },
            remember(accountPane, openReportId, tab, disguised) {
                {
                    // Resets navigation to the alerts tab before switching to disguise, so leaving
                    // disguise never shows the last open report or pane.
                    accountPane.value = null
                    openReportId.value = null
                    tab.value = AppTab.ALERTS
                    disguised.value = true
                }
            },
            remember(accountPane) { { accountPane.value = ProfileTab.IDENTITY } },
            remember(accountPane) { { accountPane.value = ProfileTab.SECURITY } },
            {
                // Resets the profile state as well as logging out, so the next user does not see
                // the previous profile.
                authViewModel.logout()
                profileViewModel.reset()
            },
        )
    }
}
