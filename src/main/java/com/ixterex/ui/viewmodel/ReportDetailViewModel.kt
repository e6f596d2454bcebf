/*
 * Holds the state of one open report's detail screen and its message thread, published read-only
 * through state. open records the report id and starts a load, refresh reloads it, send posts a
 * message and close clears everything. Each coroutine remembers the id it started with and writes
 * its result only if that id is still the open one. Failures become the API error's message, or
 * "__network__" for any other exception, in the error field.
 */
package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.data.session.SessionStore
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.components.tabsFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReportDetailViewModel(private val api: IxteRexApi, private val session: SessionStore) : ViewModel() {

    private val _state = MutableStateFlow(ReportDetailUiState())
    val state: StateFlow<ReportDetailUiState> = _state.asStateFlow()
    /**
     * Null when no report is open; load and send then return at once.
     */
    private var reportId: String? = null

    fun open(id: String) {
        reportId = id
        // Replaces the whole state, so the previous report's messages and error are gone while the
        // new one loads.
        _state.value = ReportDetailUiState(loading = true)
        load()
    }

    fun close() {
        reportId = null
        _state.value = ReportDetailUiState()
    }

    /**
     * Sets no loading flag, so the shown report and messages stay visible until the new answer
     * arrives.
     */
    fun refresh() = load()

    fun send(content: String) {
        val id = reportId ?: return
        if (content.isBlank()) return
        // Clears any earlier error before the request starts.
        _state.value = _state.value.copy(sending = true, error = null)
        viewModelScope.launch {
            try {
                val msg = api.sendMessage(id, content.trim())
                // A message sent from a report closed or replaced since stays out of the one now open.
                if (reportId == id) _state.value = _state.value.copy(
                    sending = false,
                    messages = _state.value.messages + msg,
                )
            } catch (e: ApiException) {
                if (reportId == id) _state.value = _state.value.copy(sending = false, error = e.apiError.message)
            } catch (e: Exception) {
                if (reportId == id) _state.value = _state.value.copy(sending = false, error = "__network__")
            }
        }
    }

    private fun load() {
        val id = reportId ?: return
        viewModelScope.launch {
            try {
                val r = api.getReport(id)
                // A published case is open to every account; its thread only to its author and staff.
                val viewer = session.user
                // With no user in the session the thread is still fetched; a signed-in viewer who
                // is not the author and whose role's tabs lack MODERATE gets thread false.
                val thread = viewer == null || viewer.id == r.userId || AppTab.MODERATE in tabsFor(viewer.role)
                // When thread is false, listMessages is never called.
                val m = if (thread) api.listMessages(id) else emptyList()
                // An answer for a report closed or replaced since is dropped.
                if (reportId != id) return@launch
                _state.value = _state.value.copy(loading = false, report = r, messages = m, error = null, thread = thread)
            } catch (e: ApiException) {
                if (reportId == id) _state.value = _state.value.copy(loading = false, error = e.apiError.message)
            } catch (e: Exception) {
                if (reportId == id) _state.value = _state.value.copy(loading = false, error = "__network__")
            }
        }
    }
}
