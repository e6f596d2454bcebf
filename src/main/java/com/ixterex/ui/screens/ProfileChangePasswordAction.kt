package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.ui.viewmodel.ProfileViewModel

/** Posts the password-change form values to the view model when clicked. */
internal class ProfileChangePasswordAction(
    private val viewModel: ProfileViewModel,
    private val currentState: MutableState<String>,
    private val nextState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Sends only the current and new values, read at click time.
        viewModel.changePassword(
            currentState.value,
            nextState.value,
        )
    }
}
