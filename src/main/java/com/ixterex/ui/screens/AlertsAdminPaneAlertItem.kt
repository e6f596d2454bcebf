/*
 * Renders one row of the admin alert list as an AlertCard with the draft badge shown. A tap runs
 * OpenAlertEditorAction with the view model, the alert and the editorOpen state.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.ui.components.AlertCard
import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Holds the item list and the editorOpen state given by the caller, and reads its own row by index
 * at composition time.
 */
class AlertsAdminPaneAlertItem(
	private val items: List<Any?>,
	private val viewModel: AlertsViewModel,
	private val editorOpen: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
	@Composable
	@Suppress("ktlint:standard:function-naming")
	override fun invoke(
		itemScope: LazyItemScope,
		index: Int,
	) {
		// The cast assumes the list holds only AwarenessAlertDto; any other element throws
		// ClassCastException.
		val alert = items[index] as AwarenessAlertDto
		AlertCard(
			alert = alert,
			mediaUrl = MediaUrlReference(viewModel = viewModel),
			showDraftBadge = true,
			onOpen = OpenAlertEditorAction(viewModel, alert, editorOpen),
		)
	}
}
