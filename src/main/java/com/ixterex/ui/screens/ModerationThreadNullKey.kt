package com.ixterex.ui.screens

import kotlin.jvm.internal.Lambda

// Default content type for a lazy list item: none.
object ModerationThreadNullKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
