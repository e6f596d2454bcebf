/*
 * Emits a lazy-list info banner naming every city that has no point on the map. The names are
 * joined into one comma-separated string and formatted into the map_unplaced resource.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.shared.MapCityDto
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.theme.Guardian

/** LazyListScope content emitting the note listing cities that have no point on the map. */
internal class MapUnplacedCitiesItem(
    private val unlocated: List<MapCityDto>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Names keep list order and are separated by ", ", so cities A and B give "A, B". An empty
        // list passes an empty string into the resource. The banner uses a neutral container tier,
        // not error colours.
        DetailBanner(
            icon = Icons.Filled.Info,
            text = stringResource(
                R.string.map_unplaced,
                unlocated.joinToString(", ") { it.city },
            ),
            containerColor = Guardian.tiers.containerHigh,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
