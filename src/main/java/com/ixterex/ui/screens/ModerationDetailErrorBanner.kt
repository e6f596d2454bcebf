package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Item content for the detail list that shows one error banner in the error colours; the message
 * is either a sentinel key or text to display unchanged.
 */
internal class ModerationDetailErrorBanner(
    private val message: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Unknown messages, including an empty one, fall through to the banner verbatim, so a new
        // sentinel key needs its own branch here.
        DetailBanner(
            icon = Icons.Filled.Warning,
            // Known error keys map to localized text; any other message is shown as is.
            text =
                when (message) {
                    ModerationViewModel.NO_VIEWER -> stringResource(R.string.detail_no_viewer)
                    ModerationViewModel.SAVE_FAILED -> stringResource(R.string.detail_save_failed)
                    "__network__" -> stringResource(R.string.error_network)
                    else -> message
                },
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        )
    }
}
