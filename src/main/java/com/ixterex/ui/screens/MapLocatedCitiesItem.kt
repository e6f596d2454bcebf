/*
 * Shows CameroonMap as a single lazy-list item, passing it the cities already paired with their
 * map points and maxCount unchanged.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.CameroonCities
import com.ixterex.shared.MapCityDto

/** LazyListScope content emitting the Cameroon map item. */
internal class MapLocatedCitiesItem(
    private val located: List<Pair<MapCityDto, CameroonCities.Point>>,
    private val maxCount: Int,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The scope is ignored, and both values are fixed at construction.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) = CameroonMap(cities = located, maxCount = maxCount)
}
