package com.ixterex.ui.viewmodel

// Details
internal suspend fun openReport(model: ModerationViewModel, id: String) {
    // A failure fetching the report or its thread throws before state changes; only the
    // similar-reports lookup may fail.
    val report = model.api.moderationReport(id)
    val thread = model.api.moderationMessages(id)
    // A failed lookup of similar reports leaves that list empty.
    val similar = runCatching { model.api.similarReports(id) }.getOrDefault(emptyList())
    if (model.openingId != id) return
    model._state.value = model._state.value.copy(selected = report, thread = thread, similar = similar, loading = false)
}
