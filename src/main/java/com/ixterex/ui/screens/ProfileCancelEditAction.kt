package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.UserDto
import com.ixterex.ui.viewmodel.ProfileViewModel

/** Resets the identity fields to the loaded account's values, then acknowledges the view model. */
internal class ProfileCancelEditAction(
    private val user: UserDto?,
    private val viewModel: ProfileViewModel,
    private val fullNameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val addressState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A null user or null field resets to an empty string rather than leaving the edited
        // value.
        fullNameState.value = user?.fullName.orEmpty()
        phoneState.value = user?.phone.orEmpty()
        addressState.value = user?.address.orEmpty()
        // Called after the fields are reset, so the acknowledgement sees the form already
        // restored.
        viewModel.acknowledge()
    }
}
