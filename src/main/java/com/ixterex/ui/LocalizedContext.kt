package com.ixterex.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

/**
 * Context wrapper that serves resources localized to the app language.
 */
internal class LocalizedContext(
    base: Context,
    private val localizedResources: Resources
) : ContextWrapper(base) {
    /**
     * Only resource lookups are redirected.
     */
    override fun getResources(): Resources = localizedResources
}
