/*
 * Bundles the theme's surface colours into an immutable GuardianTiers value and builds two fixed
 * instances, one from the light palette and one from the dark palette. The palette constants are
 * imported under lowercase aliases so each constructor argument reads as name = name. tiersFor
 * chooses an instance from a dark flag, a caller can provide it through LocalGuardianTiers, and
 * Guardian.tiers reads the current value back during composition.
 */
package com.ixterex.ui.theme

import com.ixterex.ui.theme.DarkOnValidatedGreen as darkOnValidatedGreen
import com.ixterex.ui.theme.DarkOutlineVariant as darkOutlineVariant
import com.ixterex.ui.theme.DarkSurfaceContainer as darkSurfaceContainer
import com.ixterex.ui.theme.DarkSurfaceContainerHigh as darkSurfaceContainerHigh
import com.ixterex.ui.theme.DarkSurfaceContainerLow as darkSurfaceContainerLow
import com.ixterex.ui.theme.DarkSurfaceContainerLowest as darkSurfaceContainerLowest
import com.ixterex.ui.theme.DarkSurfaceVariant as darkSurfaceVariant
import com.ixterex.ui.theme.DarkValidatedGreen as darkValidatedGreen
import com.ixterex.ui.theme.OnPrimaryFixed as onPrimaryFixed
import com.ixterex.ui.theme.OnPrimaryFixedVariant as onPrimaryFixedVariant
import com.ixterex.ui.theme.OnSecondaryFixedVariant as onSecondaryFixedVariant
import com.ixterex.ui.theme.OnValidatedGreen as onValidatedGreen
import com.ixterex.ui.theme.PrimaryFixed as primaryFixed
import com.ixterex.ui.theme.Secondary as secondary
import com.ixterex.ui.theme.SecondaryFixed as secondaryFixed
import com.ixterex.ui.theme.SecondaryFixedDim as secondaryFixedDim
import com.ixterex.ui.theme.SurfaceContainer as surfaceContainer
import com.ixterex.ui.theme.SurfaceContainerHigh as surfaceContainerHigh
import com.ixterex.ui.theme.SurfaceContainerHighest as surfaceContainerHighest
import com.ixterex.ui.theme.SurfaceContainerLow as surfaceContainerLow
import com.ixterex.ui.theme.SurfaceContainerLowest as surfaceContainerLowest
import com.ixterex.ui.theme.SurfaceDim as surfaceDim
import com.ixterex.ui.theme.ValidatedGreen as validatedGreen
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
 * The five container tokens map one-to-one onto the SurfaceContainer steps; emergency takes
 * Secondary rather than EmergencyRed, and dim takes SurfaceDim.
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
 * Some tokens reuse light constants in new roles instead of dark ones: primaryFixed and
 * onPrimaryFixed take OnPrimaryFixedVariant and PrimaryFixed in reversed roles, secondaryFixed and
 * emergency reuse secondary variants, and containerHighest uses DarkSurfaceVariant.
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
 * Returns one of the two shared instances and never builds a new one, so true always yields
 * DarkTiers and false LightTiers. Because LocalGuardianTiers is a static local, providing a
 * different result invalidates the whole provided subtree, not only the readers.
 */
fun tiersFor(dark: Boolean): GuardianTiers = if (dark) DarkTiers else LightTiers
