package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ProfileViewModel

internal class AccountPaneLogoutEverywhereAction(
    private val authViewModel: AuthViewModel, private val profileViewModel: ProfileViewModel,
    private val accountPaneState: MutableState<ProfileTab?>,
) : Function0<Unit> {
    /**
     * Like plain logout but calls logoutEverywhere; the pane closes first and profile data is
     * reset last.
     */
    override fun invoke() {
        var accountPane by accountPaneState
        accountPane = null
        authViewModel.logoutEverywhere()
        profileViewModel.reset()
    }
}
