/*
 * Maps a lazy list index to a content type by applying contentType to the item at items[index].
 */
package com.ixterex.ui.screens

import kotlin.jvm.internal.Lambda

class ModerationSimilarItemContentType(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(
        index: Int
    ): Any? {
      return contentType.invoke(items[index])
    }
}
