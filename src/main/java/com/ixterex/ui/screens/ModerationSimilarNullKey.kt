package com.ixterex.ui.screens

import kotlin.jvm.internal.Lambda

// Default content type for a lazy list item: none.
object ModerationSimilarNullKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Returning null gives every item the same, unset content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
