/*
 * Ignores its argument and returns null for any input.
 */
package com.ixterex.ui.components

object AlertMediaStripNullKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
