package com.ixterex.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.Locale

/** Holds the current language tag ("fr" / "en"). Change it with `set`/`toggle`. */
class LanguageState(
    initial: String,
    private val context: Context
) {
    var tag: String by mutableStateOf(initial)
        private set

    val isEnglish get() = tag == "en"

    init {
        // Apply the initial language to the default locale and resources right away.
        applyToResources(initial)
    }

    fun set(newTag: String) {
        // Skips the resource update and the disk write when the tag is unchanged.
        if (newTag == tag) return
        tag = newTag
        applyToResources(newTag)
        // Same preference file and key as AppLocale reads at startup; commit writes synchronously,
        // so the choice is on disk before set returns.
        context.getSharedPreferences("ixterex_prefs", Context.MODE_PRIVATE)
            .edit().putString("app_language", newTag).commit()
    }

    /**
     * Any tag other than "en" counts as French, so toggling from it gives "en".
     */
    fun toggle() = set(if (isEnglish) "fr" else "en")

    /**
     * Applies the requested language to the default locale and to the resources
     * of both the given context and the application context.
     */
    private fun applyToResources(tag: String) {
        val locale = Locale(tag)
        Locale.setDefault(locale)
        val appContext = context.applicationContext
        // Both contexts are updated because the given one may not be the application context, and
        // resources fetched from either should follow the app language.
        for (ctx in listOf(context, appContext)) {
            val res = ctx.resources
            val cfg = Configuration(res.configuration)
            @Suppress("DEPRECATION")
            cfg.setLocale(locale)
            res.updateConfiguration(cfg, res.displayMetrics)
        }
    }
}
