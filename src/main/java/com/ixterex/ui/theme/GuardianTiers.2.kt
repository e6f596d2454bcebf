package com.ixterex.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The five surface tiers run from lowest to highest container tone, so canvas is the faintest and
 * footer the strongest.
 */
private val LightTiers = GuardianTiers(
    canvas = surfaceContainerLowest,
    rail = surfaceContainerLow,
    card = surfaceContainer,
    hero = surfaceContainerHigh,
    footer = surfaceContainerHighest,
    tipEyebrow = primaryFixed,
    tipText = onPrimaryFixed,
    noiseIdle = secondaryFixed,
    noiseElevated = secondary,
    windowBackdrop = surfaceDim,
    validatedGreen = validatedGreen,
    onValidatedGreen = onValidatedGreen,
)

/**
 * In the dark ladder the tip colours are the light pair swapped, and footer reuses
 * darkSurfaceVariant rather than a container tier.
 */
private val DarkTiers = GuardianTiers(
    canvas = darkSurfaceContainerLowest,
    rail = darkSurfaceContainerLow,
    card = darkSurfaceContainer,
    hero = darkSurfaceContainerHigh,
    footer = darkSurfaceVariant,
    tipEyebrow = onPrimaryFixedVariant,
    tipText = primaryFixed,
    noiseIdle = onSecondaryFixedVariant,
    noiseElevated = secondaryFixedDim,
    windowBackdrop = darkOutlineVariant,
    validatedGreen = darkValidatedGreen,
    onValidatedGreen = darkOnValidatedGreen,
)

// Defaults to the light ladder when no theme provides one.
val LocalGuardianTiers = staticCompositionLocalOf { LightTiers }

/**
 * Both ladders are built once at load, so every call returns one of two shared instances.
 */
fun tiersFor(dark: Boolean): GuardianTiers = if (dark) DarkTiers else LightTiers
