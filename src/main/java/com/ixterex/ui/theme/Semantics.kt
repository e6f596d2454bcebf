package com.ixterex.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ixterex.shared.ImpactLevel

// Theme-bound colour helpers for behavioural semantics.
//
// These map the shared ImpactLevel enum to M3 colour scheme roles, so
// the colours track light/dark automatically.

@Composable
fun impactColor(level: ImpactLevel): Color = when (level) {
    // Each when is exhaustive, so a new ImpactLevel will not compile until all three helpers
    // handle it.
    ImpactLevel.LOW -> MaterialTheme.colorScheme.tertiary
    ImpactLevel.MEDIUM -> MaterialTheme.colorScheme.secondary
    ImpactLevel.HIGH -> MaterialTheme.colorScheme.error
}

@Composable
fun impactContainerColor(level: ImpactLevel): Color = when (level) {
    // Each container role must stay paired with the on-colour for the same level in
    // onImpactContainerColor to keep text legible.
    ImpactLevel.LOW -> MaterialTheme.colorScheme.tertiaryContainer
    ImpactLevel.MEDIUM -> MaterialTheme.colorScheme.secondaryContainer
    ImpactLevel.HIGH -> MaterialTheme.colorScheme.errorContainer
}

@Composable
fun onImpactContainerColor(level: ImpactLevel): Color = when (level) {
    ImpactLevel.LOW -> MaterialTheme.colorScheme.onTertiaryContainer
    ImpactLevel.MEDIUM -> MaterialTheme.colorScheme.onSecondaryContainer
    ImpactLevel.HIGH -> MaterialTheme.colorScheme.onErrorContainer
}
