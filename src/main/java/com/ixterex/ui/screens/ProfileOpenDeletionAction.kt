package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.ui.viewmodel.ProfileViewModel

/** Resets deletion form state, loads the deletion preview and opens the deletion confirmation. */
internal class ProfileOpenDeletionAction(
    private val viewModel: ProfileViewModel,
    private val deletePasswordState: MutableState<String>,
    private val confirmingDeletionState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clears any password left from an earlier attempt before the dialog opens.
        deletePasswordState.value = ""
        // Clears any earlier result before the preview loads, so a stale message is not shown in
        // the new dialog.
        viewModel.acknowledge()
        viewModel.loadDeletionPreview()
        // Opens the dialog after the preview load has started; the load may still be running when
        // the dialog first shows.
        confirmingDeletionState.value = true
    }
}
