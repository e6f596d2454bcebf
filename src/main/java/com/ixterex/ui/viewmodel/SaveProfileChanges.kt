/*
 * Sends the trimmed name, phone and address through viewModel.api.updateProfile, then stores the
 * returned user in the view model's state.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.UpdateProfileRequest
import com.ixterex.shared.UserDto

internal class SaveProfileChanges(
    private val viewModel: ProfileViewModel,
    private val fullName: String,
    private val phone: String,
    private val address: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val user: UserDto = viewModel.api.updateProfile(
            UpdateProfileRequest(
                phone = phone.trim(),
                fullName = fullName.trim(),
                address = address.trim(),
            )
        )
        // Reached only if updateProfile returns; a thrown error leaves isSaving and profileSaved
        // unchanged.
        viewModel._state.value = viewModel._state.value.copy(user = user, isSaving = false, profileSaved = true)
    }
}
