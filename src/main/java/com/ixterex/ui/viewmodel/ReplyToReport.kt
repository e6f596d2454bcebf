/*
 * Posts a trimmed reply, then appends the returned message to the shown thread and clears busy.
 */
package com.ixterex.ui.viewmodel

suspend fun replyToReport(model: ModerationViewModel, id: String, content: String) {
    val message = model.api.moderationReply(id, content.trim())

    model._state.value = model._state.value.copy(thread = model._state.value.thread + message, busy = false)
}
