/*
 * Builds the app's Material 3 theme. Two colour schemes, light and dark, are assembled once from
 * palette constants, and IxteRexTheme picks one per composition from its darkTheme flag. That one
 * choice sets the window's status bar colour and icon contrast, the value for LocalGuardianTiers,
 * and the MaterialTheme that also carries IxteRexShapes and IxteRexTypography. Everything inside
 * content, including the impact colour helpers that read MaterialTheme.colorScheme, therefore
 * resolves against the same light or dark choice. The palette constants are imported under
 * lower-camel aliases, and the scheme builders below use only those aliases.
 */
package com.ixterex.ui.theme

import com.ixterex.ui.theme.DarkError as darkError
import com.ixterex.ui.theme.DarkErrorContainer as darkErrorContainer
import com.ixterex.ui.theme.DarkOnError as darkOnError
import com.ixterex.ui.theme.DarkOnSurface as darkOnSurface
import com.ixterex.ui.theme.DarkOnSurfaceVariant as darkOnSurfaceVariant
import com.ixterex.ui.theme.DarkOutline as darkOutline
import com.ixterex.ui.theme.DarkOutlineVariant as darkOutlineVariant
import com.ixterex.ui.theme.DarkSurface as darkSurface
import com.ixterex.ui.theme.DarkSurfaceVariant as darkSurfaceVariant
import com.ixterex.ui.theme.ErrorContainer as errorContainer
import com.ixterex.ui.theme.ErrorRed as errorRed
import com.ixterex.ui.theme.InverseOnSurface as inverseOnSurface
import com.ixterex.ui.theme.InversePrimary as inversePrimary
import com.ixterex.ui.theme.InverseSurface as inverseSurface
import com.ixterex.ui.theme.OnError as onError
import com.ixterex.ui.theme.OnErrorContainer as onErrorContainer
import com.ixterex.ui.theme.OnPrimary as onPrimary
import com.ixterex.ui.theme.OnPrimaryContainer as onPrimaryContainer
import com.ixterex.ui.theme.OnPrimaryFixed as onPrimaryFixed
import com.ixterex.ui.theme.OnPrimaryFixedVariant as onPrimaryFixedVariant
import com.ixterex.ui.theme.OnSecondary as onSecondary
import com.ixterex.ui.theme.OnSecondaryContainer as onSecondaryContainer
import com.ixterex.ui.theme.OnSecondaryFixed as onSecondaryFixed
import com.ixterex.ui.theme.OnSecondaryFixedVariant as onSecondaryFixedVariant
import com.ixterex.ui.theme.OnSurface as onSurface
import com.ixterex.ui.theme.OnSurfaceVariant as onSurfaceVariant
import com.ixterex.ui.theme.OnTertiary as onTertiary
import com.ixterex.ui.theme.OnTertiaryContainer as onTertiaryContainer
import com.ixterex.ui.theme.OnTertiaryFixed as onTertiaryFixed
import com.ixterex.ui.theme.OnTertiaryFixedVariant as onTertiaryFixedVariant
import com.ixterex.ui.theme.OutlineColor as outlineColor
import com.ixterex.ui.theme.OutlineVariantColor as outlineVariantColor
import com.ixterex.ui.theme.Primary as primary
import com.ixterex.ui.theme.PrimaryContainer as primaryContainer
import com.ixterex.ui.theme.PrimaryFixed as primaryFixed
import com.ixterex.ui.theme.PrimaryFixedDim as primaryFixedDim
import com.ixterex.ui.theme.Secondary as secondary
import com.ixterex.ui.theme.SecondaryContainer as secondaryContainer
import com.ixterex.ui.theme.SecondaryFixed as secondaryFixed
import com.ixterex.ui.theme.SecondaryFixedDim as secondaryFixedDim
import com.ixterex.ui.theme.SurfaceColor as surfaceColor
import com.ixterex.ui.theme.SurfaceTint as surfaceTint
import com.ixterex.ui.theme.SurfaceVariantColor as surfaceVariantColor
import com.ixterex.ui.theme.Tertiary as tertiary
import com.ixterex.ui.theme.TertiaryContainer as tertiaryContainer
import com.ixterex.ui.theme.TertiaryFixed as tertiaryFixed
import com.ixterex.ui.theme.TertiaryFixedDim as tertiaryFixedDim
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

/**
 * Each palette constant maps to its matching role. The background pair reuses the surface pair, so
 * screen background and surfaces share one colour. Roles not named here keep lightColorScheme's
 * default values.
 */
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
 * The dark accents come from the fixed tones. For example, primary is primaryFixedDim,
 * primaryContainer is onPrimaryFixedVariant and onPrimaryContainer is primaryFixed, and secondary
 * and tertiary follow the same pattern. inversePrimary takes the light primary, the inverse
 * surface pair is swapped relative to the light scheme, and onErrorContainer reuses the light
 * errorContainer colour. surfaceTint is the same in both schemes.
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
    // Both schemes are top-level vals built once, so a change of darkTheme only swaps which
    // instance is used and rebuilds neither.
    val colorScheme = if (darkTheme) DarkColors else LightColors
    val view = LocalView.current
    // Skipped when the view is in edit mode, as in layout previews. Outside edit mode the block
    // below requires view.context to be an Activity.
    if (!view.isInEditMode) {
        // Paint the status bar in the background colour and drive the
        // icon contrast from `darkTheme` directly rather than from the
        // colour's luminance.
        SideEffect {
            // SideEffect runs after every successful composition, so the window is restyled again
            // whenever a darkTheme change recomposes this function.
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            // With darkTheme false this sets light status bar appearance to true, which asks for
            // dark icons over the light background. With darkTheme true it sets it to false, for
            // light icons.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }
    // tiersFor gets the same darkTheme flag. The provider wraps MaterialTheme, so content sees the
    // tiers value and the colour scheme from one decision.
    CompositionLocalProvider(LocalGuardianTiers provides tiersFor(darkTheme)) {
        // Content reads these values back through MaterialTheme.colorScheme, MaterialTheme.shapes
        // and MaterialTheme.typography. IxteRexShapes supplies corner radii from 4 dp (extraSmall)
        // to 24 dp (extraLarge).
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = IxteRexShapes,
            typography = IxteRexTypography,
            content = content,
        )
    }
}
