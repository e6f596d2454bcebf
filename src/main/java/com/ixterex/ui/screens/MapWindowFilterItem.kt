/*
 * Emits the time-window chip row as a lazy-list item. It reads the selected window from the shared
 * MapUiState and forwards each pick to MapViewModel.onWindowChange.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import com.ixterex.ui.viewmodel.MapUiState
import com.ixterex.ui.viewmodel.MapViewModel

/** LazyListScope content for the time-window chip row. */
internal class MapWindowFilterItem(
    private val viewModel: MapViewModel,
    private val stateDelegate: State<MapUiState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The state is read here at composition, not at construction, so this item recomposes when
        // the selected window changes.
        val state by stateDelegate
        WindowFilter(selected = state.window, onSelect = viewModel::onWindowChange)
    }
}
