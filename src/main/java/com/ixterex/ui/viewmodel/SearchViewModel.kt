/*
 * Drives a search screen over public reports: the query and an optional aggression type feed
 * search(), which exposes results and a loading flag as read-only state flows. Query edits wait
 * 350 ms first, while type changes search at once; both share one pending job, so a newer request
 * cancels the older.
 */
package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.AggressionType
import com.ixterex.shared.PublicReportDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * SearchViewModel. Holds the search query, an optional aggression type filter,
 * the public report results and a loading flag. Query changes are debounced
 * before a search runs; a failed search yields an empty result list.
 */
class SearchViewModel(
    private val api: IxteRexApi,
) : ViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _type = MutableStateFlow<AggressionType?>(null)
    val type: StateFlow<AggressionType?> = _type.asStateFlow()

    private val _results = MutableStateFlow<List<PublicReportDto>>(emptyList())
    val results: StateFlow<List<PublicReportDto>> = _results.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Holds the latest debounce or search coroutine, so starting a new one can cancel the stale
     * one.
     */
    private var pending: Job? = null

    fun onQueryChange(value: String) {
        _query.value = value
        pending?.cancel()
        pending = viewModelScope.launch {
            // Each keystroke restarts this wait, so typing at 0 and 100 ms yields one search at
            // 450 ms.
            delay(350)
            search()
        }
    }

    fun onTypeChange(value: AggressionType?) {
        _type.value = value
        search()
    }

    fun search() {
        pending?.cancel()
        pending = viewModelScope.launch {
            _loading.value = true
            try {
                // The query is trimmed and sent as the city parameter.
                _results.value = api
                    .searchPublic(city = _query.value.trim(), type = _type.value)
                    .items
            } catch (_: Throwable) {
                _results.value = emptyList()
            } finally {
                _loading.value = false
            }
        }
    }
}
