package com.ixterex.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.AttachmentDownloader
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.AttachmentDto
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.ReportStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Admin case console: report queue, case detail, journal replies, attachments and moderation.
 */
class ModerationViewModel(internal val api: IxteRexApi) : ViewModel() {

    internal val _state = MutableStateFlow(ModerationUiState())
    val state: StateFlow<ModerationUiState> = _state.asStateFlow()

    internal val downloader = AttachmentDownloader(api)

    /** The case last asked for; the answer for an earlier one is dropped. */
    internal var openingId: String? = null

    /**
     * Save a case attachment to the Attachments folder instead of opening it. Sets
     * [ModerationUiState.saved] on success; a failure to save surfaces the [SAVE_FAILED] token.
     */
    fun saveAttachment(context: Context, attachment: AttachmentDto) {
        // saved is reset first so a true left from an earlier save cannot show as this one's
        // result.
        _state.value = _state.value.copy(busy = true, error = null, saved = false)
        viewModelScope.launch {
            attempt {
                saveAttachment(this@ModerationViewModel, context, attachment)
            }
        }
    }

    /** Clear the one-shot [ModerationUiState.saved] flag. */
    fun acknowledgeSave() {
        _state.value = _state.value.copy(saved = false)
    }

    /**
     * Download an attachment through the admin endpoint and open it with an external viewer
     * (see [AttachmentDownloader]).
     */
    fun openAttachment(context: Context, attachment: AttachmentDto) {
        _state.value = _state.value.copy(busy = true, error = null)
        viewModelScope.launch {
            attempt {
                when (val outcome = downloader.downloadAndOpen(context, attachmentUrl(attachment.id))) {
                    AttachmentDownloader.Outcome.Opened -> _state.value = _state.value.copy(busy = false)
                    is AttachmentDownloader.Outcome.Failed ->
                        // A missing viewer and a generic failure surface tokens; a server message passes through.
                        _state.value = _state.value.copy(
                            busy = false,
                            error = when (outcome.reason) {
                                is AttachmentDownloader.Failure.NoViewer -> NO_VIEWER
                                is AttachmentDownloader.Failure.Message -> outcome.reason.userMessage
                                // A generic open failure reuses the save-failure token.
                                AttachmentDownloader.Failure.Failed -> SAVE_FAILED
                            },
                        )
                }
            }
        }
    }

    /** The admin URL for an attachment. */
    fun attachmentUrl(attachmentId: String): String = api.adminAttachmentUrl(attachmentId)

    /** The signed-in bearer token. */
    fun bearerToken(): String? = api.bearerToken()

    /** Load (or reload) one queue page at [offset]. */
    fun refreshQueue(offset: Int = _state.value.queueOffset) {
        // The offset is stored before the request, so a later call with no argument reloads the
        // same page.
        _state.value = _state.value.copy(loading = true, error = null, queueOffset = offset)
        viewModelScope.launch {
            attempt {
                loadQueue(this@ModerationViewModel, offset)
            }
        }
    }

    fun open(reportId: String) {
        // Selecting a new report resets any stale outcome line from the previous case.
        _state.value = _state.value.copy(loading = true, error = null, resolvedStatus = null)
        openingId = reportId
        viewModelScope.launch {
            attempt {
                openReport(this@ModerationViewModel, reportId)
            }
        }
    }

    /**
     * Only the case detail is cleared; the queue and any error stay as they are.
     */
    fun closeSelection() {
        _state.value = _state.value.copy(
            selected = null,
            thread = emptyList(),
            similar = emptyList(),
            resolvedStatus = null,
        )
    }

    fun reply(content: String) {
        // With no selected report, or a blank reply, nothing is sent and the state is left
        // untouched.
        val id = _state.value.selected?.report?.id ?: return
        if (content.isBlank()) return
        _state.value = _state.value.copy(busy = true, error = null)
        viewModelScope.launch {
            attempt {
                replyToReport(this@ModerationViewModel, id, content)
            }
        }
    }

    /**
     * Moderate the selected report: set the [status] and send the trimmed [note] (null when empty).
     * The report is published only when [isPublic] is true and the status is [ReportStatus.VERIFIED].
     */
    fun decide(status: ReportStatus, note: String, isPublic: Boolean) {
        val id = _state.value.selected?.report?.id ?: return
        _state.value = _state.value.copy(busy = true, error = null)
        viewModelScope.launch {
            attempt {
                // Whitespace-only notes are sent as null rather than an empty string, so "  " and
                // "" both mean no public note.
                val trimmedNote = note.trim().ifEmpty { null }
                val updated = api.moderate(
                    id,
                    ModerateReportRequest(
                        status = status,
                        publishesPublicly = isPublic && status == ReportStatus.VERIFIED,
                        publicNote = trimmedNote,
                    ),
                )
                // The moderated report is removed from the queue by id, so the queue shrinks
                // without a reload while the detail pane keeps showing the updated case.
                _state.value = _state.value.copy(
                    busy = false,
                    selected = updated,
                    resolvedStatus = updated.report.status,
                    // Drop the moderated report from the queue.
                    queue = _state.value.queue.filterNot { it.report.id == updated.report.id },
                )
            }
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    /**
     * Runs a request and turns any exception into an error string, clearing both loading and busy
     * so no spinner is left on. An ApiException passes the server's message through; anything else
     * becomes the "__network__" token.
     */
    private suspend fun attempt(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: ApiException) {
            _state.value = _state.value.copy(loading = false, busy = false, error = e.apiError.message)
        } catch (e: Exception) {
            _state.value = _state.value.copy(loading = false, busy = false, error = "__network__")
        }
    }

    /**
     * Fixed error tokens used in place of a server message.
     */
    companion object {
        const val NO_VIEWER = "__no_viewer__"
        const val SAVE_FAILED = "__save_failed__"
    }
}
