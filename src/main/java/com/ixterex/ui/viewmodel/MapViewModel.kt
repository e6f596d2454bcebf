package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.AggressionType
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Hotspot map data, filtered by time window and aggression type. */
class MapViewModel(private val api: IxteRexApi) : ViewModel() {
    private val _state = MutableStateFlow(MapUiState())
    val state: StateFlow<MapUiState> = _state.asStateFlow()

    fun load() {
        // The filters are read from this snapshot before launching, so the request always uses the
        // window and type that were set when load was called.
        val s = _state.value
        _state.value = s.copy(loading = true, error = null)
        viewModelScope.launch {
            try {
                val overview = api.moderationMap(type = s.type, months = s.window.months)
                // An answer for filters changed since is dropped: the load those changes started
                // writes its own.
                if (_state.value.window != s.window || _state.value.type != s.type) return@launch
                _state.value = _state.value.copy(
                    overview = overview,
                    loading = false,
                )
            } catch (e: ApiException) {
                _state.value = _state.value.copy(loading = false, error = e.apiError.message)
            } catch (e: Exception) {
                // Any other failure is reported as the "__network__" marker instead of a message,
                // so the screen can tell it apart from server errors.
                _state.value = _state.value.copy(loading = false, error = "__network__")
            }
        }
    }

    fun onWindowChange(window: MapWindow) {
        _state.value = _state.value.copy(window = window)
        // Each filter change triggers a fresh load; only the latest filters' answer is kept.
        load()
    }

    fun onTypeChange(type: AggressionType?) {
        _state.value = _state.value.copy(type = type)
        load()
    }
}
