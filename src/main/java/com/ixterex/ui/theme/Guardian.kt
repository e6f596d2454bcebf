package com.ixterex.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Accessor for the app-wide Guardian design tokens.
 *
 * Usage:
 *
 * ```
 * val tiers = Guardian.tiers
 * ```
 *
 * Resolves via CompositionLocal.
 */
object Guardian {
    val tiers: GuardianTiers
        /**
         * Reading current makes callers recompose when the provided tiers change;
         * ReadOnlyComposable allows only reads here.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalGuardianTiers.current
}
