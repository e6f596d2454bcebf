package com.ixterex.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * Shared with LanguageState, which writes the same file and key as literals; both must change
 * together or the stored language is lost.
 */
private const val PREFS = "ixterex_prefs"
private const val KEY_LANGUAGE = "app_language"

/**
 * Wraps the content with a persisted app language ("en", or "fr" when the
 * system language is not English and nothing is stored).
 *
 * The configuration and context provided to the content are rebuilt with an
 * explicit `Locale` for the current language tag, so every `stringResource`
 * below resolves in that language.
 */
@Composable
fun WithAppLanguage(content: @Composable (LanguageState) -> Unit) {
    val context = LocalContext.current
    val baseConfig = LocalConfiguration.current

    val state = remember {
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, null)
        val system = ConfigurationCompat.getLocales(baseConfig)[0]?.language
        // Any stored tag wins; with nothing stored, only an English system language gives "en",
        // every other language (or none) falls back to "fr".
        val initial = stored ?: if (system == "en") "en" else "fr"
        LanguageState(initial, context)
    }

    // Build a configuration + context that pin the app locale for the current tag.
    val (safeConfig, safeContext) = remember(state.tag, baseConfig) {
        val newConfig = Configuration(baseConfig)
        val locale = Locale(state.tag)
        // Also moves the JVM default locale, so formatting that ignores the context follows the
        // app language.
        Locale.setDefault(locale)
        @Suppress("DEPRECATION")
        newConfig.setLocale(locale)
        val newContext = context.createConfigurationContext(newConfig)
        // Keeps the original context as base and swaps only its resources, so non-resource calls
        // still reach the real context.
        newConfig to LocalizedContext(context, newContext.resources)
    }

    CompositionLocalProvider(
        LocalConfiguration provides safeConfig,
        LocalContext provides safeContext
    ) {
        content(state)
    }
}
