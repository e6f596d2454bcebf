package com.ixterex.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Guardian scaled-surface tokens.
 *
 * The `container*` tokens form a ladder of neutral surfaces, from lowest to highest.
 *
 * Consumer code obtains an instance through `Guardian.tiers` (see [Guardian]).
 */
@Immutable
data class GuardianTiers(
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

/**
 * The five surface tiers run from lowest to highest container tone, so canvas is the faintest and
 * footer the strongest.
 */
private val LightTiers = GuardianTiers(
    containerLowest = surfaceContainerLowest,
    containerLow = surfaceContainerLow,
    container = surfaceContainer,
    containerHigh = surfaceContainerHigh,
    containerHighest = surfaceContainerHighest,
    primaryFixed = primaryFixed,
    onPrimaryFixed = onPrimaryFixed,
    secondaryFixed = secondaryFixed,
    emergency = secondary,
    dim = surfaceDim,
    validated = validatedGreen,
    onValidated = onValidatedGreen,
)

/**
 * In the dark ladder the tip colours are the light pair swapped, and footer reuses
 * darkSurfaceVariant rather than a container tier.
 */
private val DarkTiers = GuardianTiers(
    containerLowest = darkSurfaceContainerLowest,
    containerLow = darkSurfaceContainerLow,
    container = darkSurfaceContainer,
    containerHigh = darkSurfaceContainerHigh,
    containerHighest = darkSurfaceVariant,
    primaryFixed = onPrimaryFixedVariant,
    onPrimaryFixed = primaryFixed,
    secondaryFixed = onSecondaryFixedVariant,
    emergency = secondaryFixedDim,
    dim = darkOutlineVariant,
    validated = darkValidatedGreen,
    onValidated = darkOnValidatedGreen,
)

// Defaults to the light ladder when no theme provides one.
val LocalGuardianTiers = staticCompositionLocalOf { LightTiers }

/**
 * Both ladders are built once at load, so every call returns one of two shared instances.
 */
fun tiersFor(dark: Boolean): GuardianTiers = if (dark) DarkTiers else LightTiers
