package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ProfileViewModel

internal class AccountDeletedAction(
    private val authViewModel: AuthViewModel, private val profileViewModel: ProfileViewModel,
    private val accountPaneState: MutableState<ProfileTab?>,
) : Function0<Unit> {
    /**
     * After a deleted account is forgotten, the pane is closed and profile data reset so none of
     * it remains shown.
     */
    override fun invoke() {
        var accountPane by accountPaneState
        accountPane = null
        authViewModel.forgetDeletedAccount()
        profileViewModel.reset()
    }
}
