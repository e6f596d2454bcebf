package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.ui.viewmodel.ProfileViewModel

/** Confirms deletion by passing the typed password to the view model. */
internal class ProfileConfirmDeletionAction(
    private val viewModel: ProfileViewModel,
    private val deletePasswordState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Sends the password as typed, even when it is empty.
        viewModel.deleteAccount(deletePasswordState.value)
    }
}
