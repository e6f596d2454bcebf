/*
 * Builds the search screen for public reports and the pieces it lists. SearchScreen collects
 * query, type, results and loading from the view model, starts one search on entry, and lays out a
 * header, the text field, the type chips, then the results, a loading line or an empty message,
 * and a bottom spacer. The header and empty message are defined here as objects holding plain
 * Function3 blocks made by itemBlock, which SearchScreenSingletons wraps with
 * composableLambdaInstance. PublicReportCard draws one result and is reused by ReportItemContent,
 * and frenchDate formats dates for these cards and for the report list.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.AggressionType
import com.ixterex.shared.PublicReportDto
import com.ixterex.ui.components.GuardianChip
import com.ixterex.ui.label
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.theme.impactColor
import com.ixterex.ui.theme.impactContainerColor
import com.ixterex.ui.theme.onImpactContainerColor
import com.ixterex.ui.viewmodel.SearchViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Search of the public reports (verified and published by staff): words, debounced by the view
 * model, and a type filter.
 */
@Composable
fun SearchScreen(viewModel: SearchViewModel, onAccountHidden: () -> Unit = {}) {
    val query by viewModel.query.collectAsState()
    val type by viewModel.type.collectAsState()
    val results by viewModel.results.collectAsState()
    val loading by viewModel.loading.collectAsState()
    // The key is constant, so this first search runs once per entry into composition; typing does
    // not restart it.
    LaunchedEffect(Unit) { viewModel.search() }
    LazyColumn(
        Modifier.fillMaxSize().padding(horizontal = Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.s),
    ) {
        item(content = SearchScreenSingletons.header)
        item {
            // The field shows the view model's query, so each keystroke goes to onQueryChange and
            // appears only once the query flow emits the new value.
            OutlinedTextField(
                value = query, onValueChange = viewModel::onQueryChange, modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.search_hint)) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true, shape = RoundedCornerShape(8.dp),
            )
        }
        // The chips report the tapped type, or null for all, to onTypeChange; the selection shown
        // is the view model's type.
        item { TypeFilter(type, viewModel::onTypeChange) }
        when {
            // Results win over loading, so old results stay visible during a new search and the
            // loading line shows only when the list is empty; items have no keys, so they are
            // tracked by position.
            results.isNotEmpty() -> items(results.size, itemContent = publicReportItemContent(results))
            loading -> item { Text(stringResource(R.string.search_loading), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            else -> item(content = SearchScreenSingletons.emptyResults)
        }
        item(content = SearchScreenSingletons.bottomSpacer)
    }
}

/** Header item of the search list. */
object SearchHeaderBlock {
    /**
     * Built once when the object is first used; itemBlock turns the block into a plain Function3,
     * which SearchScreenSingletons.header wraps.
     */
    val INSTANCE = itemBlock {
        Spacer(Modifier.height(Spacing.l))
        Text(stringResource(R.string.search_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.search_subtitle), style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Item shown when a search found nothing. */
object SearchEmptyBlock {
    /**
     * Same shape as the header block; SearchScreenSingletons.emptyResults wraps it under its own
     * key.
     */
    val INSTANCE = itemBlock {
        Text(
            stringResource(R.string.search_empty), Modifier.fillMaxWidth().padding(vertical = Spacing.l),
            color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center,
        )
    }
}

/** Chips "all" and one per aggression type; [selected] null means all. */
@Composable
fun TypeFilter(selected: AggressionType?, onSelect: (AggressionType?) -> Unit) {
    // Horizontal scroll keeps chips reachable when they overflow the width; the scroll position is
    // only remembered, so it resets on rotation.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // The all chip is selected exactly when selected is null, and tapping it sends null.
        FilterChip(selected = selected == null, onClick = { onSelect(null) }, label = { Text(stringResource(R.string.filter_all)) })
        // One chip per enum entry, in declaration order, each selected when it equals the current
        // type.
        AggressionType.entries.forEach { t ->
            FilterChip(selected = selected == t, onClick = { onSelect(t) }, label = { Text(t.label()) })
        }
    }
}

/** One public report: type, title, place, date of the facts and impact. */
@Composable
fun PublicReportCard(report: PublicReportDto) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest).padding(Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // A non-blank otherTypeLabel replaces the type's label; the colour always follows the
        // impact level.
        Text(report.otherTypeLabel?.takeIf { it.isNotBlank() } ?: report.typeAgression.label(),
            style = MaterialTheme.typography.labelMedium, color = impactColor(report.impactLevel), fontWeight = FontWeight.Bold)
        Text(report.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        // Long descriptions are cut to three lines ending in an ellipsis.
        Text(report.description, style = MaterialTheme.typography.bodySmall, maxLines = 3, overflow = TextOverflow.Ellipsis)
        // listOfNotNull drops missing place parts, e.g. a null neighborhood and city "Paris" give
        // "Paris"; with both null only the separator and the date remain.
        Text(
            listOfNotNull(report.neighborhood, report.city).joinToString(", ") + stringResource(R.string.report_meta_separator) +
                report.incidentDate.frenchDate(),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The chip's text and both colours all derive from the same impact level.
        GuardianChip(
            stringResource(R.string.report_severity_chip, report.impactLevel.label()),
            impactContainerColor(report.impactLevel), onImpactContainerColor(report.impactLevel),
        )
    }
}

/** Result row of the alerts screen's report search. */
@Composable
fun ReportItemContent(report: PublicReportDto) = PublicReportCard(report)

/**
 * Compose calls a content lambda through the plain FunctionN interface, which classes implementing
 * a composable function type don't answer, and composableLambdaInstance gives a lambda that is every
 * FunctionN at once, which a checked cast to one composable function type refuses. So the block given
 * to composableLambdaInstance is a plain Function3 around [content], and its result is cast unchecked.
 */
internal fun itemBlock(content: @Composable LazyItemScope.() -> Unit): (LazyItemScope, Composer, Int) -> Unit {
    // Generics are erased, so this unchecked cast succeeds for any object, and a mismatch would
    // only surface when call is invoked.
    val call: (LazyItemScope, Composer, Int) -> Unit = content.asContent()
    // A fresh Kotlin lambda gives a plain Function3 object that forwards scope, composer and
    // changed flags unchanged.
    return { scope, composer, changed -> call(scope, composer, changed) }
}

/**
 * With T erased the cast checks nothing here; a wrong type fails, if at all, where the result is
 * used as a concrete type.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.asContent(): T = this as T

/** "2024-03-05" (or an instant starting so) as "5 mars 2024"; anything else is kept as is. */
fun String.frenchDate(): String = runCatching {
    // take(10) keeps a leading "yyyy-MM-dd", so "2024-03-05T08:00:00Z" gives "5 mars 2024"; a
    // shorter or unparsable text such as "hier" makes parse throw, and runCatching returns the
    // input unchanged.
    LocalDate.parse(take(10)).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.FRENCH))
}.getOrDefault(this)
