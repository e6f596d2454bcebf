package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.ixterex.ui.components.Pager
import com.ixterex.ui.viewmodel.AlertsUiState
import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Pager row for the admin alert list, driven by the offset, limit and total in the UI state.
 */
internal class AlertsAdminPanePager(
	private val state: State<AlertsUiState>,
	private val viewModel: AlertsViewModel,
) : @Composable (LazyItemScope) -> Unit {
	@Composable
	@Suppress("ktlint:standard:function-naming")
	override fun invoke(itemScope: LazyItemScope) {
		Pager(
			offset = state.value.offset,
			limit = state.value.limit,
			total = state.value.total,
			enabled = !state.value.loading,
			onOffsetChange = LoadAllPageAction(viewModel = viewModel),
		)
	}
}
