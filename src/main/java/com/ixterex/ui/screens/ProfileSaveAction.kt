/*
 * Reads the three field states at click time, not when the action is built, and passes full name,
 * phone and address in that order to saveProfile.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.ui.viewmodel.ProfileViewModel

/** Posts the identity form values to the view model when clicked. */
internal class ProfileSaveAction(
    private val viewModel: ProfileViewModel,
    private val fullNameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val addressState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.saveProfile(
            fullNameState.value,
            phoneState.value,
            addressState.value,
        )
    }
}
