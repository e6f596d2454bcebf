/*
 * Creates an alert through the API from trimmed form fields, selects the returned alert, passes it
 * to the caller's callback, then reloads the list.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.ImpactLevel

internal suspend fun AlertsViewModel.createAlertAndReload(
  title: String,
  body: String,
  category: AlertCategory,
  city: String,
  neighborhood: String,
  occurredOn: String?,
  severity: ImpactLevel,
  publish: Boolean,
  onCreated: (AwarenessAlertDto) -> Unit,
) {
  // Blank city or neighborhood values become null after trimming, so input of only spaces is sent
  // as absent, not as an empty string.
  val created =
    api.createAlert(
      CreateAlertRequest(
        title = title.trim(),
        body = body.trim(),
        category = category,
        city = city.trim().takeIf { it.isNotEmpty() },
        neighborhood = neighborhood.trim().takeIf { it.isNotEmpty() },
        occurredOn = occurredOn,
        severity = severity,
        publish = publish,
      ),
    )
  // Select the new alert, which opens it for editing.
  _state.value = _state.value.copy(saving = false, selected = created)
  onCreated(created)
  loadAll()
}
