package com.ixterex.ui.screens

import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Turns a media id into a URL through the view model for alert cards.
 */
internal class MediaUrlReference(
	private val viewModel: AlertsViewModel,
) : (String) -> String {
	override fun invoke(mediaId: String): String = viewModel.mediaUrl(mediaId = mediaId)
}
