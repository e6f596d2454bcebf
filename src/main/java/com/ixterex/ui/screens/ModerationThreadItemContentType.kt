/*
 * Turns a list position into the content type of the thread item there by applying contentType to
 * items[index].
 */
package com.ixterex.ui.screens

import kotlin.jvm.internal.Lambda

class ModerationThreadItemContentType(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(
        index: Int
    ): Any? {
      return contentType.invoke(items[index])
    }
}
