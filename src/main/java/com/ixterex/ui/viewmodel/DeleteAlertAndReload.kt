/*
 * Deletes an alert, clears the selection and the saving flag, then reloads the list.
 */
package com.ixterex.ui.viewmodel

internal suspend fun AlertsViewModel.deleteAlertAndReload(alertId: String) {
  api.deleteAlert(alertId)
  _state.value = _state.value.copy(saving = false, selected = null)
  loadAll()
}
