package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.MapCityDto

/** Expansion toggle action for one city row. */
internal class MapCityToggleAction(
    private val city: MapCityDto,
    private val expandedCityState: MutableState<String?>,
) : () -> Unit {
    /** Expands this city's breakdown card, or collapses it when it is already expanded. */
    override fun invoke() {
        // At most one city is expanded at a time: expanding another city replaces the current one.
        expandedCityState.value =
            if (expandedCityState.value == city.city) null else city.city
    }
}
