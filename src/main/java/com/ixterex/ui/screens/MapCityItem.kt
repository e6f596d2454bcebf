/*
 * Renders one city row of the lazy list by looking up the city at the index and checking it
 * against the expanded-city state. It passes that row, the overview total, the open-category set
 * and toggle callbacks to CityRow. All rows share both states, so all read the same open
 * categories and the same expanded city.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Renders one city row of the lazy city list. */
class MapCityItem(
    private val items: List<com.ixterex.shared.MapCityDto>,
    private val data: com.ixterex.shared.MapOverviewDto,
    private val openCategories: MutableState<Set<String>>,
    private val expandedCity: MutableState<String?>,
    private val onOpenReport: (String) -> Unit = {},
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val item = items[index]
        val total = data.total
        // Matching is by city name, so entries with equal names expand together.
        val isExpanded = expandedCity.value == item.city
        val currentOpen = openCategories.value
        // Unlike the category handler, this is rebuilt on every recomposition.
        val onToggleCity: () -> Unit = MapCityToggleAction(item, expandedCity)
        // Rebuilt only when the open-categories state holder changes
        val onToggleCategory: (String) -> Unit = remember(openCategories) {
            MapOpenCategoriesChangeHandler(openCategories)
        }

        CityRow(
            item,
            total,
            isExpanded,
            currentOpen,
            onToggleCity,
            onToggleCategory,
            onOpenReport,
        )
    }
}
