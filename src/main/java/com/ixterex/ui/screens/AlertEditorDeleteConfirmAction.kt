package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Confirms deletion of the existing alert, then leaves the editor.
 */
internal class AlertEditorDeleteConfirmAction(
        private val viewModel: AlertsViewModel,
        private val existing: AwarenessAlertDto,
        private val onClose: () -> Unit,
        private val confirmingDeleteState: MutableState<Boolean>
    ) : (() -> Unit){
    /**
     * Dialog is hidden before deleting, and onClose runs only after delete is requested.
     */
    override fun invoke() {
        confirmingDeleteState.value = false
        viewModel.delete(existing.id)
        onClose()
    }
}
