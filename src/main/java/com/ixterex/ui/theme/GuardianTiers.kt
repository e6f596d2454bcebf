package com.ixterex.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Guardian scaled-surface tokens.
 *
 * The `container*` tokens form a ladder of neutral surfaces, from lowest to highest.
 *
 * Consumer code obtains an instance through `Guardian.tiers` (see [Guardian]).
 */
@Immutable
data class GuardianTiers private constructor(
    val containerLowest: Color,
    val containerLow: Color,
    val container: Color,
    val containerHigh: Color,
    val containerHighest: Color,
    val primaryFixed: Color,
    /** Foreground on `primaryFixed`. */
    val onPrimaryFixed: Color,
    val secondaryFixed: Color,
    /** Urgency surface for alerts. */
    val emergency: Color,
    /** Dimmed surface for inactive components. */
    val dim: Color,
    /** Validation success surface. */
    val validated: Color,
    /** Foreground on `validated`. */
    val onValidated: Color,
)
