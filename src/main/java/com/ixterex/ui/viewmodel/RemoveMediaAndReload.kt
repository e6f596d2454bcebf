/*
 * Deletes one media item, refetches its alert as the selection, then reloads the list.
 */
package com.ixterex.ui.viewmodel

internal suspend fun AlertsViewModel.removeMediaAndReload(mediaId: String, alertId: String) {
  api.deleteAlertMedia(mediaId)
  _state.value = _state.value.copy(saving = false, selected = api.adminAlert(alertId))
  loadAll()
}
