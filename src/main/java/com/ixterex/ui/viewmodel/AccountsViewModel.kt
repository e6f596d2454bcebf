package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.UserRole

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Backs the Accounts screen. Owns paging with `offset+limit` + `total`,
 * a debounced search, an active/disabled filter, and the two
 * mutating admin calls (disable/enable + role change).
 */
class AccountsViewModel(private val api: IxteRexApi) : ViewModel() {

    private val _state = MutableStateFlow(AccountsUiState())
    val state: StateFlow<AccountsUiState> = _state.asStateFlow()

    private var searchJob: Job? = null

    /** Load the current page using the current query/filter. */
    fun load(offset: Int = _state.value.offset) {
        // The new offset is written before launching, so the snapshot taken inside the coroutine
        // requests that page.
        _state.value = _state.value.copy(offset = offset, loading = true, error = null)
        viewModelScope.launch {
            try {
                // Read inside the coroutine, so the request uses whatever query, filter and limit
                // are current when it runs.
                val s = _state.value
                val result = api.adminUsers(
                    limit = s.limit,
                    offset = offset,
                    query = s.query.ifBlank { null },
                    disabled = when (s.filter) {
                        AccountFilter.ALL -> null
                        AccountFilter.ACTIVE -> false
                        AccountFilter.DISABLED -> true
                    }
                )
                // An answer for a page, query or filter changed since is dropped: the load that
                // change started writes its own.
                if (_state.value.let { it.offset != offset || it.query != s.query || it.filter != s.filter }) return@launch
                // Copies the latest state rather than `s`, so a query typed while the request was
                // in flight is kept.
                _state.value = _state.value.copy(
                    loading = false,
                    accounts = result.items,
                    total = result.total.toLong()
                )
            } catch (e: ApiException) {
                _state.value = _state.value.copy(loading = false, error = e.apiError.message)
            } catch (e: Exception) {
                // Any non-API failure becomes the NETWORK_ERROR sentinel instead of a server
                // message.
                _state.value = _state.value.copy(loading = false, error = NETWORK_ERROR)
            }
        }
    }

    /** Debounced search: update the query, then re-load after a quiet window from page 0. */
    fun search(query: String) {
        _state.value = _state.value.copy(query = query)
        // Only the pending delay is cancelled; `load` launches its own job, so a request already
        // started still finishes, and `load` drops its answer once the query has changed.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            load(offset = 0)
        }
    }

    fun filter(filter: AccountFilter) {
        // A pending search would repeat this load, since the query is already in state.
        searchJob?.cancel()
        _state.value = _state.value.copy(filter = filter)
        load(offset = 0)
    }

    /** Disable or re-enable an account, then re-load the current page. */
    fun setDisabled(userId: String, disabled: Boolean, reason: String? = null) {
        _state.value = _state.value.copy(saving = true, error = null)
        viewModelScope.launch {
            try {
                api.setAccountStatus(userId, disabled, reason)
                _state.value = _state.value.copy(saving = false)
                // No offset is passed, so the user stays on the current page.
                load()
            } catch (e: ApiException) {
                _state.value = _state.value.copy(saving = false, error = e.apiError.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(saving = false, error = NETWORK_ERROR)
            }
        }
    }

    /** Change a user's role, then re-load. */
    fun setRole(userId: String, role: UserRole) {
        _state.value = _state.value.copy(saving = true, error = null)
        viewModelScope.launch {
            try {
                api.setUserRole(userId, role)
                _state.value = _state.value.copy(saving = false)
                load()
            } catch (e: ApiException) {
                _state.value = _state.value.copy(saving = false, error = e.apiError.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(saving = false, error = NETWORK_ERROR)
            }
        }
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    companion object {
        /**
         * Sentinel that cannot collide with a server message, so the UI can tell network failures
         * apart.
         */
        const val NETWORK_ERROR = "__network__"
        private const val SEARCH_DEBOUNCE_MS = 350L
    }
}
