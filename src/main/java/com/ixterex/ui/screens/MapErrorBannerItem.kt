/*
 * Emits one lazy-list item: a warning banner that shows an error message on the theme's
 * error-container colours. Only the exact sentinel string is swapped for localized text.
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

/** LazyListScope content emitting the inline error banner item. */
internal class MapErrorBannerItem(private val message: String) : @Composable (LazyItemScope) -> Unit {
    /**
     * The item scope is unused. Any message other than the sentinel, including an empty one, is
     * shown exactly as given.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) = DetailBanner(
        icon = Icons.Filled.Warning,
        // "__network__" sentinel → generic localized message; other values are passed through.
        text = if (message == "__network__") stringResource(R.string.error_network) else message,
        containerColor = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    )
}
