/*
 * Callable that opens the view model's editor with no alert, then sets the shared editor flag to
 * true.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import com.ixterex.ui.viewmodel.AlertsViewModel

internal class AlertsAdminPaneOpenEditorAction(
	private val viewModel: AlertsViewModel,
	private val editorOpen: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		viewModel.openEditor(null)
		editorOpen.value = true
	}
}
