package com.ixterex.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val LightColors = lightColorScheme(
    primary = primary,
    onPrimary = onPrimary,
    primaryContainer = primaryContainer,
    onPrimaryContainer = onPrimaryContainer,
    inversePrimary = inversePrimary,
    secondary = secondary,
    onSecondary = onSecondary,
    secondaryContainer = secondaryContainer,
    onSecondaryContainer = onSecondaryContainer,
    tertiary = tertiary,
    onTertiary = onTertiary,
    tertiaryContainer = tertiaryContainer,
    onTertiaryContainer = onTertiaryContainer,
    background = surfaceColor,
    onBackground = onSurface,
    surface = surfaceColor,
    onSurface = onSurface,
    surfaceVariant = surfaceVariantColor,
    onSurfaceVariant = onSurfaceVariant,
    surfaceTint = surfaceTint,
    inverseSurface = inverseSurface,
    inverseOnSurface = inverseOnSurface,
    error = errorRed,
    onError = onError,
    errorContainer = errorContainer,
    onErrorContainer = onErrorContainer,
    outline = outlineColor,
    outlineVariant = outlineVariantColor,
)

/**
 * The dark scheme is built from the fixed tonal roles plus dark surfaces. inverseSurface and
 * inverseOnSurface are the light pair swapped, and onErrorContainer reuses the light
 * errorContainer colour.
 */
private val DarkColors = darkColorScheme(
    primary = primaryFixedDim,
    onPrimary = onPrimaryFixed,
    primaryContainer = onPrimaryFixedVariant,
    onPrimaryContainer = primaryFixed,
    inversePrimary = primary,
    secondary = secondaryFixedDim,
    onSecondary = onSecondaryFixed,
    secondaryContainer = onSecondaryFixedVariant,
    onSecondaryContainer = secondaryFixed,
    tertiary = tertiaryFixedDim,
    onTertiary = onTertiaryFixed,
    tertiaryContainer = onTertiaryFixedVariant,
    onTertiaryContainer = tertiaryFixed,
    background = darkSurface,
    onBackground = darkOnSurface,
    surface = darkSurface,
    onSurface = darkOnSurface,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = darkOnSurfaceVariant,
    surfaceTint = surfaceTint,
    inverseSurface = inverseOnSurface,
    inverseOnSurface = inverseSurface,
    error = darkError,
    onError = darkOnError,
    errorContainer = darkErrorContainer,
    onErrorContainer = errorContainer,
    outline = darkOutline,
    outlineVariant = darkOutlineVariant,
)

@Composable
fun IxteRexTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colorScheme = if (darkTheme) DarkColors else LightColors
    val view = LocalView.current
    // The status bar is only painted at runtime, because a preview has no window to change.
    if (!view.isInEditMode) {
        // Paint the status bar in the background colour and drive the
        // icon contrast from `darkTheme` directly rather than from the
        // colour's luminance.
        SideEffect {
            // The cast throws if the view's context is not an Activity itself, for example a
            // wrapping context. Edit mode is excluded above because previews have no Activity
            // window.
            val window = (view.context as Activity).window
            // Because the bar takes the background colour, the icon contrast must flip with
            // darkTheme on the next line, or the icons become unreadable.
            window.statusBarColor = colorScheme.background.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }
    // Tiers and the colour scheme are both chosen from the same darkTheme flag, so the custom
    // ladder and the Material roles never disagree about light or dark.
    CompositionLocalProvider(LocalGuardianTiers provides tiersFor(darkTheme)) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = IxteRexShapes,
            typography = IxteRexTypography,
            content = content,
        )
    }
}
