/*
 * Builds the alerts screen as one scrolling list that stacks two feeds: published alerts from
 * AlertsViewModel, then a search field, a type filter and search results from SearchViewModel.
 * Every view model flow is collected as Compose state, so any emission recomposes the list with
 * the latest values. A one-time effect starts loading both feeds when the screen enters
 * composition. The expanded-alert id lives here and is passed with its setter to each alert item,
 * so the items share one expansion value. An empty-state card for the alerts feed is defined
 * alongside.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import com.ixterex.R
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AlertsViewModel
import com.ixterex.ui.viewmodel.SearchViewModel

@Composable
fun AlertsScreen(viewModel: AlertsViewModel, searchViewModel: SearchViewModel) {
    // Alert list, loading flag and error all come from this one state object, so the branches
    // below always read a consistent snapshot.
    val state by viewModel.state.collectAsState()
    val results by searchViewModel.results.collectAsState()
    val query by searchViewModel.query.collectAsState()
    val selectedType by searchViewModel.type.collectAsState()
    val searching by searchViewModel.loading.collectAsState()
    // rememberSaveable keeps the expanded id across activity recreation such as rotation, not only
    // across recompositions.
    var expandedId by rememberSaveable(init = AlertsExpandedIdStateFactory)

    // Keying on Unit runs this block once each time the screen enters composition, not on every
    // recomposition; leaving and returning to the screen runs it again.
    LaunchedEffect(Unit) {
        viewModel.loadPublished()
        searchViewModel.search()
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.s),
    ) {
        // A leading spacer item gives the first card room below the top edge, since the column has
        // only horizontal padding.
        item(content = AlertsScreenSingletons.topSpacer)
        val error = state.error
        // The banner sits above the alerts, and an error is shown even when older alerts are still
        // listed below it.
        if (error != null) {
            item {
                DetailBanner(
                    Icons.Filled.Warning,
                    if (error == "__network__") stringResource(R.string.error_network) else error,
                    MaterialTheme.colorScheme.errorContainer,
                    MaterialTheme.colorScheme.onErrorContainer,
                )
            }
        }
        // The spinner shows only while nothing is listed yet: loading with 3 cached alerts keeps
        // those 3 on screen, while loading with 0 shows the spinner. Not loading with 0 alerts
        // falls through to the empty state.
        if (state.loading && state.alerts.isEmpty()) {
            item(content = AlertsScreenSingletons.loading)
        } else if (state.alerts.isEmpty()) {
            item(content = AlertsScreenSingletons.empty)
        } else {
            // Items are addressed by index with no key, so item identity follows list position.
            items(state.alerts.size) { index ->
                AlertItemContent(state.alerts[index], viewModel, expandedId) { expandedId = it }
            }
        }
        item {
            // Every keystroke goes to onQueryChange; the search key action is empty, so the
            // keyboard's search button starts no search of its own.
            OutlinedTextField(
                value = query, onValueChange = { searchViewModel.onQueryChange(it) }, modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.feed_search_hint)) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (query.isNotEmpty()) {
                        // The clear button appears only when there is text, and it clears through
                        // onQueryChange so the view model sees the change.
                        IconButton(onClick = { searchViewModel.onQueryChange("") }) { Icon(Icons.Filled.Close, contentDescription = null) }
                    }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { }),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                ),
                shape = RoundedCornerShape(8.dp),
            )
        }
        // The filter shows the collected type and reports a new choice straight to the view model.
        item { TypeFilter(selectedType, searchViewModel::onTypeChange) }
        // Same rule as the alerts: the spinner appears only while a search runs and nothing is
        // listed, so earlier results stay visible during a new search.
        if (searching && results.isEmpty()) {
            item(content = AlertsScreenSingletons.searchLoading)
        } else if (results.isEmpty()) {
            item(content = AlertsScreenSingletons.searchEmpty)
        } else {
            items(results.size) { index -> ReportItemContent(results[index]) }
        }
        // The disclaimer is the last item in every branch, below both feeds.
        item(content = AlertsScreenSingletons.disclaimer)
    }
}

/**
 * Centered card with an icon, a title and a body, all in the on-surface-variant color over the low
 * container tier.
 */
@Composable
internal fun AlertsEmptyState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Guardian.tiers.containerLow)
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Filled.Campaign, contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.alerts_empty_title),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(Spacing.half))
        Text(
            stringResource(R.string.alerts_empty_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
