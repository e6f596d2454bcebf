package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ProfileViewModel

internal class AccountPaneLogoutAction(
    private val authViewModel: AuthViewModel, private val profileViewModel: ProfileViewModel,
    private val accountPaneState: MutableState<ProfileTab?>,
) : Function0<Unit> {
    /**
     * The pane is closed before logout, so it does not stay open over signed-out state; profile
     * data is reset after.
     */
    override fun invoke() {
        var accountPane by accountPaneState
        accountPane = null
        authViewModel.logout()
        profileViewModel.reset()
    }
}
