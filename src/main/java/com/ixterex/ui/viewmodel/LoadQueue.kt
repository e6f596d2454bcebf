package com.ixterex.ui.viewmodel

// Queue
suspend fun loadQueue(model: ModerationViewModel, offset: Int) {
    val perPage = model._state.value.queueLimit
    val page = model.api.moderationQueue(perPage, offset)

    // An empty page past the start steps back one page (not below offset 0)
    // and reloads instead of showing a blank list.
    if (page.items.isEmpty() && offset > 0) {
        // perPage 20: offset 40 steps back to 20, and offset 10 to 0, not -10.
        val previous = (offset - perPage).coerceAtLeast(0)
        model.refreshQueue(previous)
        return
    }

    // Also reached when the page at offset 0 is empty.
    model._state.value = model._state.value.copy(queue = page.items, queueTotal = page.total.toLong(), loading = false)
}
