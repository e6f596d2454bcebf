/*
 * Reduces a MapOverviewDto to the few figures MapSummary needs and emits that card as a lazy-list
 * item.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.MapOverviewDto

/** LazyListScope content emitting the aggregate summary card item. */
internal class MapSummaryItem(
    private val data: MapOverviewDto,
    private val staff: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * highImpact falls back to 0 if byImpact has no HIGH key. topType is the byType key with the
     * largest value, so {A=3, B=5} gives B, and an empty map gives null.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) = MapSummary(
        total = data.total,
        cities = data.cities.size,
        highImpact = data.byImpact[ImpactLevel.HIGH.name] ?: 0,
        topType = data.byType.maxByOrNull { it.value }?.key,
        staff = staff,
    )
}
