package com.ixterex.ui.viewmodel

internal suspend fun AlertsViewModel.loadAlertsPage(offset: Int) {
  val limit = _state.value.limit
  val page = api.allAlerts(limit = limit, offset = offset)
  // An empty page past offset 0 steps back one page instead of showing a blank
  // list; at offset 0 an empty result stands.
  if (page.items.isEmpty() && offset > 0) {
    // Example: limit 20 and an empty page at offset 40 retries offset 20; maxOf stops negative
    // offsets.
    loadAll(offset = maxOf(0, offset - limit))
    return
  }
  _state.value = _state.value.copy(alerts = page.items, total = page.total.toLong(), loading = false)
}
