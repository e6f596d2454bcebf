/*
 * Renders a check-mark banner for a decided report: the status becomes its label resource, and
 * that label text fills the format argument of the decided message.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixterex.R
import com.ixterex.shared.ReportStatus
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.theme.Guardian

/**
 * Banner shown once a report has a decision, naming its status in the validated-tier colors.
 */
internal class ModerationDetailDecidedBanner(
	private val status: ReportStatus,
) : @Composable (LazyItemScope) -> Unit {
	@Composable
	@Suppress("ktlint:standard:function-naming")
	override fun invoke(itemScope: LazyItemScope) {
		// The label is resolved before the outer string, so a VERIFIED status puts the verified
		// label text, not the enum name, into moderation_decided.
		DetailBanner(
			icon = Icons.Filled.CheckCircle,
			text =
				stringResource(
					id = R.string.moderation_decided,
					formatArgs =
						*arrayOf(
							stringResource(id = statusLabelRes(status = status)),
						),
				),
			containerColor = Guardian.tiers.validated,
			contentColor = Guardian.tiers.onValidated,
		)
	}
}
