/*
 * Shows an error message from the admin alert list as a warning banner in error colours.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixterex.R
import com.ixterex.ui.components.DetailBanner

/**
 * Warning banner for an error message in the admin list.
 */
internal class AlertsAdminPaneErrorBanner(
	private val message: String,
) : @Composable (LazyItemScope) -> Unit {
	/**
	 * The item scope is not used.
	 */
	@Composable
	@Suppress("ktlint:standard:function-naming")
	override fun invoke(itemScope: LazyItemScope) {
		// The literal "__network__" is a marker that is replaced by the localised network error
		// text; any other message is shown verbatim.
		DetailBanner(
			icon = Icons.Filled.Warning,
			text =
				when (message) {
					"__network__" -> stringResource(R.string.error_network)
					else -> message
				},
			containerColor = MaterialTheme.colorScheme.errorContainer,
			contentColor = MaterialTheme.colorScheme.onErrorContainer,
		)
	}
}
