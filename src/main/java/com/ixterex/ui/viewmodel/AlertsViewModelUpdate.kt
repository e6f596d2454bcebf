package com.ixterex.ui.viewmodel

import com.ixterex.shared.UpdateAlertRequest

// Saves the alert, keeps the returned copy in the state and reloads the list.
suspend fun AlertsViewModel.applyAlertUpdate(alertId: String, request: UpdateAlertRequest) {
    val dto = api.updateAlert(alertId, request)
    _state.value = _state.value.copy(
        saving = false,
        selected = dto,
        saved = true,
    )
    // Runs only after the state write, so the reloaded list reflects the alert just saved.
    loadAll()
}
