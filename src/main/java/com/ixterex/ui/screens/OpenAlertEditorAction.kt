/*
 * Callable bound to one alert: it hands that alert to the view model's editor, then sets the
 * shared editor-open flag to true.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.ui.viewmodel.AlertsViewModel

internal class OpenAlertEditorAction(
	private val viewModel: AlertsViewModel,
	private val alert: AwarenessAlertDto,
	private val editorOpen: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		viewModel.openEditor(alert = alert)
		editorOpen.value = true
	}
}
