/*
 * Holds the map screen's state, starting with no overview loaded, the YEAR window, no aggression
 * type, and loading off.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.AggressionType
import com.ixterex.shared.MapOverviewDto

data class MapUiState(
    val overview: MapOverviewDto? = null,
    val window: MapWindow = MapWindow.YEAR,
    val type: AggressionType? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
