/*
 * Shows an error message as a banner with a warning icon, in the theme's error container colors.
 * Any message other than the network marker is displayed exactly as given.
 */
package com.ixterex.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.ui.components.DetailBanner

@Composable
internal fun ReportDetailErrorBanner(message: String) {
    // The onErrorContainer color is the content color meant for the errorContainer background, so
    // the text stays readable in any color scheme.
    DetailBanner(
        icon = Icons.Filled.Warning,
        // "__network__" marks a network failure and is shown as the localized network error.
        text = if (message == "__network__") stringResource(R.string.error_network)
        else message,
        containerColor = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer
    )
}
