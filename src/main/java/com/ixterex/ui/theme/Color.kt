/*
 * Declares the app's palette as top-level Compose Color constants, each built from a 32-bit ARGB
 * literal whose leading FF byte makes it fully opaque. The first group supplies light surfaces and
 * roles, and the group after the Dark Theme marker supplies dark ones. GuardianTiers draws from
 * both groups to build its two ladders through aliased imports, so renaming a constant here means
 * updating that import too.
 */
package com.ixterex.ui.theme

import androidx.compose.ui.graphics.Color

// Light Theme
val Primary = Color(0xFF2E0094)
val OnPrimary = Color(0xFFFFFFFF)
val PrimaryContainer = Color(0xFF451EBB)
val OnPrimaryContainer = Color(0xFFD8CEFF)
val PrimaryFixed = Color(0xFFE6DEFF)
val PrimaryFixedDim = Color(0xFFCABEFF)
val OnPrimaryFixed = Color(0xFF1C0062)
val OnPrimaryFixedVariant = Color(0xFF4822BE)
/**
 * Same literal as PrimaryFixedDim, but the two are separate constants, so changing one leaves the
 * other as it is.
 */
val InversePrimary = Color(0xFFCABEFF)
val SurfaceTint = Color(0xFF6042D6)

val Secondary = Color(0xFFAC3135)
val OnSecondary = Color(0xFFFFFFFF)
val SecondaryContainer = Color(0xFFFD6D6C)
val OnSecondaryContainer = Color(0xFF6D0010)
val SecondaryFixed = Color(0xFFFFDAD8)
val SecondaryFixedDim = Color(0xFFFFB3B0)
val OnSecondaryFixed = Color(0xFF410006)
val OnSecondaryFixedVariant = Color(0xFF8B1820)

val Tertiary = Color(0xFF002C65)
val OnTertiary = Color(0xFFFFFFFF)
val TertiaryContainer = Color(0xFF004190)
val OnTertiaryContainer = Color(0xFF8CB1FF)
val TertiaryFixed = Color(0xFFD8E2FF)
val TertiaryFixedDim = Color(0xFFAEC6FF)
val OnTertiaryFixed = Color(0xFF001A42)
val OnTertiaryFixedVariant = Color(0xFF064493)

val ErrorRed = Color(0xFFBA1A1A)
val OnError = Color(0xFFFFFFFF)
val ErrorContainer = Color(0xFFFFDAD6)
val OnErrorContainer = Color(0xFF93000A)
/**
 * Same literal as SecondaryContainer; LightTiers does not read this for its emergency token and
 * uses Secondary instead.
 */
val EmergencyRed = Color(0xFFFD6D6C)

val SurfaceColor = Color(0xFFF9F9FF)
val SurfaceDim = Color(0xFFD3DAEA)
/**
 * Same literal as SurfaceColor.
 */
val SurfaceBright = Color(0xFFF9F9FF)
val SurfaceContainerLowest = Color(0xFFFFFFFF)
val SurfaceContainerLow = Color(0xFFF0F3FF)
val SurfaceContainer = Color(0xFFE7EEFE)
val SurfaceContainerHigh = Color(0xFFE2E8F8)
val SurfaceContainerHighest = Color(0xFFDCE3F2)
/**
 * Same literal as SurfaceContainerHighest.
 */
val SurfaceVariantColor = Color(0xFFDCE3F2)
val OnSurface = Color(0xFF151C27)
val OnSurfaceVariant = Color(0xFF484554)
val InverseSurface = Color(0xFF2A313C)
val InverseOnSurface = Color(0xFFEBF1FF)

val OutlineColor = Color(0xFF797586)
val OutlineVariantColor = Color(0xFFC9C4D7)

// Dark Theme
val DarkSurface = Color(0xFF11131C)
val DarkSurfaceContainerLowest = Color(0xFF0B0D14)
val DarkSurfaceContainerLow = Color(0xFF1A1D28)
val DarkSurfaceContainer = Color(0xFF222634)
val DarkSurfaceContainerHigh = Color(0xFF2A2F3F)
val DarkSurfaceVariant = Color(0xFF3A3F52)
/**
 * Same literal as InverseOnSurface.
 */
val DarkOnSurface = Color(0xFFEBF1FF)
val DarkOnSurfaceVariant = Color(0xFFC9C4D7)
val DarkOutline = Color(0xFF8F8B9C)
val DarkOutlineVariant = Color(0xFF4A4756)
val DarkError = Color(0xFFFFB4AB)
val DarkOnError = Color(0xFF690005)
val DarkErrorContainer = Color(0xFF93000A)
/**
 * Although it sits under the Dark Theme marker, this pair is what LightTiers uses for validated
 * and onValidated, while the Dark-prefixed pair below feeds DarkTiers.
 */
val ValidatedGreen = Color(0xFFDCFCE7)
val OnValidatedGreen = Color(0xFF166534)
val DarkValidatedGreen = Color(0xFF14532D)
val DarkOnValidatedGreen = Color(0xFFBBF7D0)
