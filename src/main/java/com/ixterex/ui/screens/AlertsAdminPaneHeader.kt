/*
 * Draws the top item of the alerts admin list: a title, a subtitle and a full-width button. A
 * click on the button runs AlertsAdminPaneOpenEditorAction with the view model and the editorOpen
 * state passed in. The button's content comes from ModerationScreenSingletons.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Header of the alerts admin pane: title, subtitle and a full-width button that opens an empty
 * editor.
 */
internal class AlertsAdminPaneHeader(
	private val viewModel: AlertsViewModel,
	private val editorOpen: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
	@Composable
	@Suppress("ktlint:standard:function-naming")
	override fun invoke(itemScope: LazyItemScope) {
		// Spacing is s above the title, xs between title and subtitle, and s before the button, so
		// the title and subtitle read as one group.
		Spacer(modifier = Modifier.height(Spacing.s))
		Text(
			text = stringResource(id = R.string.alerts_admin_title),
			style = MaterialTheme.typography.headlineSmall,
			fontWeight = FontWeight.Bold,
			color = MaterialTheme.colorScheme.onSurface,
		)
		Spacer(modifier = Modifier.height(Spacing.xs))
		// The title uses onSurface and the subtitle onSurfaceVariant, so the subtitle reads as
		// secondary.
		Text(
			text = stringResource(id = R.string.alerts_admin_subtitle),
			style = MaterialTheme.typography.bodyMedium,
			color = MaterialTheme.colorScheme.onSurfaceVariant,
		)
		Spacer(modifier = Modifier.height(Spacing.s))
		// The button keeps at least the touch-target height and fills the width, so it stays easy
		// to hit on narrow screens.
		Button(
			onClick = AlertsAdminPaneOpenEditorAction(viewModel, editorOpen),
			modifier =
				Modifier
					.fillMaxWidth()
					.heightIn(min = Spacing.touchTarget),
			shape = RoundedCornerShape(12.dp),
			content = ModerationScreenSingletons.newAlertButtonContent,
		)
	}
}
