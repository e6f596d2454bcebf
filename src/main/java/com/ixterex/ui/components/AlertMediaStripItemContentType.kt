/*
 * Maps a lazy-list index to a content type by passing items[index] to contentType.
 */
package com.ixterex.ui.components

import com.ixterex.shared.AwarenessMediaDto

class AlertMediaStripItemContentType(
    val contentType: (AwarenessMediaDto) -> Any?,
    val items: List<AwarenessMediaDto>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
