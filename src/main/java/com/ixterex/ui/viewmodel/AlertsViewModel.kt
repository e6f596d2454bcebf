package com.ixterex.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.UpdateAlertRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the alerts screen: the published feed plus the full admin feed
 * with create / edit / delete / media-upload operations.
 *
 * Every operation runs inside `attempt{}`, which surfaces a failure via
 * `state.error` (and `state.fieldErrors` for API validation errors), so a
 * misbehaving call still shows something rather than silently doing
 * nothing.
 */
class AlertsViewModel(
  internal val api: IxteRexApi,
) : ViewModel() {

  internal val _state = MutableStateFlow(AlertsUiState())
  val state: StateFlow<AlertsUiState> = _state.asStateFlow()

  /** Convenience pass-through so the screen can render a download URL. */
  fun mediaUrl(mediaId: String): String = api.alertMediaUrl(mediaId)

  /** Loads the published feed. */
  fun loadPublished() {
    // Set before launching so the screen shows loading and drops any old error at once.
    _state.value = _state.value.copy(
      loading = true,
      error = null,
    )
    viewModelScope.launch {
      attempt {
        loadPublishedAlerts()
      }
    }
  }

  /** Loads the full admin feed (published + drafts) starting at `offset`. */
  fun loadAll(offset: Int = _state.value.offset) {
    // The offset is stored before the request, so a later loadAll() retries the same page. The
    // server's page.offset replaces it on success.
    _state.value = _state.value.copy(
      offset = offset,
      loading = true,
      error = null,
    )
    viewModelScope.launch {
      attempt {
        loadAlertsPage(offset)
      }
    }
  }

  /** Opens the editor. A `null` target means "create a new alert". */
  fun openEditor(alert: AwarenessAlertDto?) {
    // Clears errors and the saved flag left over from a previous editor session.
    _state.value = _state.value.copy(
      error = null,
      fieldErrors = emptyMap(),
      selected = alert,
      saved = false,
    )
  }

  /** Closes the editor sheet without making any call. */
  fun closeEditor() {
    _state.value = _state.value.copy(selected = null, saved = false)
  }

  /**
   * Creates a new bulletin, publishing it right away when `publish` is
   * set. `onCreated` receives the resulting bulletin and is only called
   * after a successful create (a validation/forbidden error surfaces via
   * `state.error` instead).
   */
  fun create(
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
    _state.value = _state.value.copy(
      saving = true,
      error = null,
      fieldErrors = emptyMap(),
    )
    viewModelScope.launch {
      attempt {
        createAlertAndReload(title, body, category, city, neighborhood, occurredOn, severity, publish, onCreated)
      }
    }
  }

  /** Edits an existing bulletin's content (and optionally its publish state). */
  fun update(alertId: String, request: UpdateAlertRequest) {
    _state.value = _state.value.copy(
      saving = true,
      error = null,
      fieldErrors = emptyMap(),
    )
    viewModelScope.launch {
      attempt {
        applyAlertUpdate(alertId, request)
      }
    }
  }

  /** Deletes a bulletin. */
  fun delete(alertId: String) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        deleteAlertAndReload(alertId)
      }
    }
  }

  /** Uploads a picked image as an attachment to `alertId`. */
  fun attachMedia(alertId: String, uri: Uri, context: Context, caption: String?) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        attachMediaUpload(context, alertId, uri, caption.orEmpty())
      }
    }
  }

  /** Removes an uploaded image. */
  fun removeMedia(mediaId: String, alertId: String) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        removeMediaAndReload(mediaId, alertId)
      }
    }
  }

  fun clearError() {
    _state.value = _state.value.copy(
      error = null,
      fieldErrors = emptyMap(),
    )
  }

  // ─── Internals ──────────────────────────────────────────────────────

  private suspend fun attempt(block: suspend () -> Unit) {
    try {
      block()
    } catch (error: ApiException) {
      _state.value = _state.value.copy(
        loading = false,
        saving = false,
        error = error.apiError.message,
        fieldErrors = error.apiError.fields,
      )
    } catch (_: Exception) {
      // Any other exception sets this fixed error key and leaves fieldErrors as they were.
      _state.value = _state.value.copy(
        loading = false,
        saving = false,
        error = "__network__",
      )
    }
  }
}
