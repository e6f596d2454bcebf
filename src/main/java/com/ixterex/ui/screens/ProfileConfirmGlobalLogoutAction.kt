package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Hides the global logout confirmation and logs out everywhere. */
internal class ProfileConfirmGlobalLogoutAction(
    private val onLogoutEverywhere: () -> Unit,
    private val confirmingGlobalLogoutState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog is hidden before logging out, so it does not stay open if the logout call
        // changes screens.
        confirmingGlobalLogoutState.value = false
        onLogoutEverywhere()
    }
}
