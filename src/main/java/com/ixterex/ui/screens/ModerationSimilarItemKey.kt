/*
 * Turns a lazy list index into an item key by applying key to items[index].
 */
package com.ixterex.ui.screens

import kotlin.jvm.internal.Lambda

class ModerationSimilarItemKey(
    val key: Function1<Any?, Any>,
    val items: List<Any?>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(
        index: Int
    ): Any {
      return key.invoke(items[index])
    }
}
