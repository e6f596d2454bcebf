/*
 * Replaces the alert list with the published alerts and clears loading.
 */
package com.ixterex.ui.viewmodel

internal suspend fun AlertsViewModel.loadPublishedAlerts() {
  _state.value = _state.value.copy(alerts = api.publishedAlerts(), loading = false)
}
