package com.ixterex.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AlertMediaUploadUrlRequest
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.ReportAlertMediaUploadRequest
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
  private val api: IxteRexApi,
) : ViewModel() {

  private val _state = MutableStateFlow(AlertsUiState())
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
        val page = api.listAlerts()
        _state.value = _state.value.copy(
          alerts = page.alerts,
          loading = false,
        )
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
        val page = api.listAllAlerts(offset = offset)
        _state.value = _state.value.copy(
          alerts = page.alerts,
          offset = page.offset,
          loading = false,
        )
      }
    }
  }

  /** Opens the editor. A `null` target means "create a new alert". */
  fun openEditor(alert: AwarenessAlertDto?) {
    // Clears errors and the saved flag left over from a previous editor session.
    _state.value = _state.value.copy(
      error = null,
      fieldErrors = emptyMap(),
      editing = alert,
      saved = false,
    )
  }

  /** Closes the editor sheet without making any call. */
  fun closeEditor() {
    _state.value = _state.value.copy(editing = null, saved = false)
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
        val created = api.createAlert(
          CreateAlertRequest(
            title = title.trim(),
            body = body.trim(),
            category = category,
            city = city.trim(),
            neighborhood = neighborhood,
            occurredOn = occurredOn,
            severity = severity,
          ),
        )
        // If publishing throws after the create succeeded, the bulletin stays as an unpublished
        // draft and onCreated is never called.
        val finalAfterPublish = if (publish) {
          api.publishAlert(created.id).alert
        } else {
          null
        }
        _state.value = _state.value.copy(
          saving = false,
          editing = null,
          saved = true,
        )
        // The publish result is preferred so the caller sees the published state, and falls back
        // to the draft when publish is false.
        onCreated(finalAfterPublish ?: created)
        // Refresh the admin feed so the new bulletin shows up without a
        // manual pull-to-refresh.
        loadAll()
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
        api.updateAlert(alertId, request)
        _state.value = _state.value.copy(
          saving = false,
          editing = null,
          saved = true,
        )
        // loadAll without an argument reuses the stored offset, so the refresh stays on the page
        // currently shown.
        loadAll()
      }
    }
  }

  /** Deletes a bulletin. */
  fun delete(alertId: String) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        api.deleteAlert(alertId)
        loadAll()
      }
    }
  }

  /** Uploads a picked image as an attachment to `alertId`. */
  fun attachMedia(alertId: String, uri: Uri, context: Context, caption: String?) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        val issued = api.requestAlertMediaUpload(
          alertId,
          AlertMediaUploadUrlRequest(
            fileName = fileName(context, uri),
            contentType = imageContentType(context, uri),
            caption = caption?.ifBlank { null },
          ),
        )
        // Bytes are read only after an upload slot is issued. If reading or uploading throws, the
        // report call below is skipped.
        val bytes = context.contentResolver.readBytesAndClose(uri)
        api.uploadBytesTo(issued.uploadUrl, issued.requiredHeaders, bytes)
        // Reported only after the bytes upload returns, using the media id from the issued slot.
        api.reportAlertMediaUpload(alertId, ReportAlertMediaUploadRequest(issued.mediaId))
        _state.value = _state.value.copy(saving = false)
        loadAll()
      }
    }
  }

  /** Removes an uploaded image. */
  fun removeMedia(mediaId: String, alertId: String) {
    _state.value = _state.value.copy(saving = true, error = null)
    viewModelScope.launch {
      attempt {
        api.deleteAlertMedia(mediaId)
        _state.value = _state.value.copy(saving = false)
        loadAll()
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
