/*
 * Defines the fixed items of the public alerts list as itemBlock values: a spinner for the first
 * load, a spinner for a running search, messages for no alerts and no search results, and a
 * closing disclaimer. AlertItemContent draws one alert but leaves the expanded id to its caller;
 * through onExpand it only reports which id should be expanded next.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.ixterex.R
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.ui.components.AlertCard
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AlertsViewModel

/** Spinner while the first alerts load. */
internal val alertsLoadingBlock = itemBlock {
    // This has the same content as the search spinner below, but the two values can be changed
    // separately.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) { CircularProgressIndicator() }
}

/** No published alert. */
internal val alertsEmptyBlock = itemBlock { AlertsEmptyState() }

/** Spinner while a report search runs with no result yet. */
internal val alertsSearchLoadingBlock = itemBlock {
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) { CircularProgressIndicator() }
}

/** The report search found nothing. */
internal val alertsSearchEmptyBlock = itemBlock {
    // The text fills the width and is centred, so the message sits in the middle of the list.
    Text(
        text = stringResource(R.string.search_empty),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.l),
    )
}

/** The disclaimer closing the list. */
internal val alertsDisclaimerBlock = itemBlock {
    Spacer(Modifier.height(Spacing.s))
    Text(
        text = stringResource(R.string.public_disclaimer),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.m),
    )
}

/** One published alert; a tap expands it, or folds it back when it was the expanded one. */
@Composable
fun AlertItemContent(alert: AwarenessAlertDto, viewModel: AlertsViewModel, expandedId: String?, onExpand: (String?) -> Unit) {
    // Expansion is a single id compared against each alert, so at most one alert is expanded at a
    // time.
    val expanded = alert.id == expandedId
    // A tap reports null when this alert is already expanded and its own id otherwise. For
    // example, with expandedId "a", alert "a" sends null and alert "b" sends "b".
    AlertCard(alert, mediaUrl = viewModel::mediaUrl, expanded = expanded, onOpen = { onExpand(if (expanded) null else alert.id) })
}
