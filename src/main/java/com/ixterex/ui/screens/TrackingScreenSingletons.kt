/*
 * Holds composable lambdas that the tracking screen passes as lazy-list item content and as row
 * content of a button, built from themed text, icons and spacing. Each one is a mutable internal
 * property of a singleton object, so every caller shares the same instance, and reassigning one
 * changes what all later compositions draw. Text comes from string resources, so it follows the
 * device locale, and sizes come from the shared spacing scale rather than local numbers.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.theme.Spacing

/**
 * Shared composable lambdas used by the tracking screen.
 */
object TrackingScreenSingletons {
    // Header item: title and subtitle of the tracking list.
    internal var header: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Spacing.l))
        Text(
            text = stringResource(R.string.tracking_title),
            style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(Spacing.s))
        Text(
            text = stringResource(R.string.tracking_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * Wraps TrackingEmptyState in a LazyItemScope receiver so it can be passed straight to a
     * list's item slot. No arguments are passed, so whatever the empty state shows must come from
     * its own defaults or surrounding composition state.
     */
    internal var emptyState: @Composable LazyItemScope.() -> Unit = {
        TrackingEmptyState()
    }

    // Bottom spacing after the list content.
    internal var bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Spacing.l))
    }

    // Content of the publish-draft button.
    internal var publishDraftLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Send,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(Spacing.s))
        Text(
            text = stringResource(R.string.action_publish_draft),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
