package com.ixterex.ui.theme

import androidx.compose.ui.graphics.Color

// Light Theme
val primary = Color(0xFF2E0094)
/**
 * Colour literals are 0xAARRGGBB, so the leading FF makes every token in this file fully opaque.
 */
val onPrimary = Color(0xFFFFFFFF)
val primaryContainer = Color(0xFF451EBB)
val onPrimaryContainer = Color(0xFFD8CEFF)
val primaryFixed = Color(0xFFE6DEFF)
val primaryFixedDim = Color(0xFFCABEFF)
val onPrimaryFixed = Color(0xFF1C0062)
val onPrimaryFixedVariant = Color(0xFF4822BE)
/**
 * This has the same value as PrimaryFixedDim; changing one does not change the other.
 */
val inversePrimary = Color(0xFFCABEFF)
val surfaceTint = Color(0xFF6042D6)

val secondary = Color(0xFFAC3135)
val onSecondary = Color(0xFFFFFFFF)
val secondaryContainer = Color(0xFFFD6D6C)
val onSecondaryContainer = Color(0xFF6D0010)
val secondaryFixed = Color(0xFFFFDAD8)
val secondaryFixedDim = Color(0xFFFFB3B0)
val onSecondaryFixed = Color(0xFF410006)
val onSecondaryFixedVariant = Color(0xFF8B1820)

val tertiary = Color(0xFF002C65)
val onTertiary = Color(0xFFFFFFFF)
val tertiaryContainer = Color(0xFF004190)
val onTertiaryContainer = Color(0xFF8CB1FF)
val tertiaryFixed = Color(0xFFD8E2FF)
val tertiaryFixedDim = Color(0xFFAEC6FF)
val onTertiaryFixed = Color(0xFF001A42)
val onTertiaryFixedVariant = Color(0xFF064493)

val errorRed = Color(0xFFBA1A1A)
val onError = Color(0xFFFFFFFF)
val errorContainer = Color(0xFFFFDAD6)
val onErrorContainer = Color(0xFF93000A)
/**
 * This has the same value as SecondaryContainer; they are separate constants and must be changed
 * together if they should stay matched.
 */
val emergencyRed = Color(0xFFFD6D6C)

val surfaceColor = Color(0xFFF9F9FF)
val surfaceDim = Color(0xFFD3DAEA)
/**
 * This has the same value as SurfaceColor.
 */
val surfaceBright = Color(0xFFF9F9FF)
val surfaceContainerLowest = Color(0xFFFFFFFF)
val surfaceContainerLow = Color(0xFFF0F3FF)
val surfaceContainer = Color(0xFFE7EEFE)
val surfaceContainerHigh = Color(0xFFE2E8F8)
val surfaceContainerHighest = Color(0xFFDCE3F2)
/**
 * This has the same value as SurfaceContainerHighest.
 */
val surfaceVariantColor = Color(0xFFDCE3F2)
val onSurface = Color(0xFF151C27)
val onSurfaceVariant = Color(0xFF484554)
val inverseSurface = Color(0xFF2A313C)
val inverseOnSurface = Color(0xFFEBF1FF)

val outlineColor = Color(0xFF797586)
val outlineVariantColor = Color(0xFFC9C4D7)

// Dark Theme
val darkSurface = Color(0xFF11131C)
val darkSurfaceContainerLowest = Color(0xFF0B0D14)
val darkSurfaceContainerLow = Color(0xFF1A1D28)
val darkSurfaceContainer = Color(0xFF222634)
val darkSurfaceContainerHigh = Color(0xFF2A2F3F)
val darkSurfaceVariant = Color(0xFF3A3F52)
/**
 * This reuses InverseOnSurface's value, and DarkOnSurfaceVariant reuses OutlineVariantColor's
 * value.
 */
val darkOnSurface = Color(0xFFEBF1FF)
val darkOnSurfaceVariant = Color(0xFFC9C4D7)
val darkOutline = Color(0xFF8F8B9C)
val darkOutlineVariant = Color(0xFF4A4756)
val darkError = Color(0xFFFFB4AB)
val darkOnError = Color(0xFF690005)
val darkErrorContainer = Color(0xFF93000A)
/**
 * The light validated pair is a pale surface under dark green text; the dark pair reverses that,
 * keeping text contrast in both themes.
 */
val validatedGreen = Color(0xFFDCFCE7)
val onValidatedGreen = Color(0xFF166534)
val darkValidatedGreen = Color(0xFF14532D)
val darkOnValidatedGreen = Color(0xFFBBF7D0)
