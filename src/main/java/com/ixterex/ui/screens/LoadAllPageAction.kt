/*
 * Callable that forwards a page index unchanged to loadAll as the offset argument.
 */
package com.ixterex.ui.screens

import com.ixterex.ui.viewmodel.AlertsViewModel

internal class LoadAllPageAction(
	private val viewModel: AlertsViewModel,
) : (Int) -> Unit {
	override fun invoke(pageIdx: Int) {
		viewModel.loadAll(offset = pageIdx)
	}
}
