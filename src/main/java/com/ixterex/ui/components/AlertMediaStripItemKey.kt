/*
 * Maps a lazy-list index to an item key by passing items[index] to key.
 */
package com.ixterex.ui.components

import com.ixterex.shared.AwarenessMediaDto

class AlertMediaStripItemKey(
    val key: (AwarenessMediaDto) -> Any?,
    val items: List<AwarenessMediaDto>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items.get(index))
    }
}
