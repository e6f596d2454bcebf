/*
 * Shows an informational note in a banner with an info icon. The background comes from the
 * Guardian secondaryFixed tier and the text uses the theme's secondary color.
 */
package com.ixterex.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.theme.Guardian

@Composable
internal fun ReportDetailNoteBanner(note: String) {
    DetailBanner(
        icon = Icons.Filled.Info,
        text = note,
        containerColor = Guardian.tiers.secondaryFixed,
        contentColor = MaterialTheme.colorScheme.secondary
    )
}
