/*
 * Lists reports from the shared view model and draws one card per report. ReportsScreen filters
 * the collected list, asks the view model to refresh once on entry, and builds a lazy list: a
 * header, an error banner, then the cards or a spinner or empty state, and a bottom spacer. A tap
 * and a draft's submit button are routed through TrackingReportItem, which receives the filtered
 * list and both callbacks. ReportCard draws one report's fields, and TrackingEmptyState is the
 * placeholder when nothing is listed.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.GuardianChip
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.IxteRexViewModel

/**
 * The reports of the list, newest first: with [myPostings] those of [userId] alone; with [staff]
 * the submitted reports under moderation, under their own heading.
 * A tap opens the report: [onOpenReport] takes its id, then [onOpenMap] shows the tab where the
 * shell draws it. A draft's button submits it through [onPublishDraft], or the view model.
 */
@Composable
fun ReportsScreen(
    vm: IxteRexViewModel,
    onOpenReport: (String) -> Unit = {},
    onPublishDraft: ((String) -> Unit)? = null,
    onOpenMap: () -> Unit = {},
    myPostings: Boolean = true,
    staff: Boolean = false,
    userId: String? = null,
) {
    val listed by vm.reports.collectAsState()
    // Staff wins over myPostings, so a staff caller sees every non-draft report whatever userId
    // is; with myPostings true but userId null, the whole list is shown unfiltered.
    val reports = when {
        staff -> listed.filter { it.status != ReportStatus.DRAFT }
        myPostings && userId != null -> listed.filter { it.userId == userId }
        else -> listed
    }
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    // Plain remember, so this message is lost on rotation; it is filled only through the
    // view-model publish path below.
    var publishError by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the refresh runs once when the screen enters composition, not when the
    // filters or callers change.
    LaunchedEffect(Unit) { vm.refresh() }
    // A caller-supplied onPublishDraft is used as is; otherwise the id goes to vm.fileReport with
    // a callback whose argument is stored in publishError, which then shows in the banner.
    val publish = onPublishDraft ?: { id: String -> vm.fileReport(id) { publishError = it } }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
        if (staff) {
            item {
                Column(Modifier.padding(top = Spacing.l)) {
                    Text(stringResource(R.string.moderation_list_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.moderation_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        } else {
            // The non-staff header comes from the shared TrackingScreenSingletons lambda, like the
            // empty state and bottom spacer.
            item(content = TrackingScreenSingletons.header)
        }
        (error ?: publishError)?.let { msg ->
            item {
                // The view model's error is preferred over publishError; the exact text
                // "__network__" is swapped for the localized network message, and any other text
                // is shown as it comes.
                DetailBanner(
                    Icons.Filled.Warning, if (msg == "__network__") stringResource(R.string.error_network) else msg,
                    MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer,
                )
            }
        }
        // Emptiness is checked after filtering, so a list whose reports are all filtered out also
        // shows the spinner or the empty state.
        if (reports.isEmpty()) {
            if (loading) item { CircularProgressIndicator() } else item(content = TrackingScreenSingletons.emptyState)
        } else {
            // The row is called directly: Compose can't call a class implementing a composable type.
            val row = TrackingReportItem(reports, { id -> onOpenReport(id); onOpenMap() }, publish)
            // Keys are read by casting each item to ReportDto and taking its id; lazy list keys
            // must be unique, so duplicate ids would make Compose throw.
            items(reports.size, TrackingItemKey({ (it as ReportDto).id }, reports), TrackingItemContentType(TrackingNullKey, reports)) {
                row.invoke(this, it)
            }
        }
        // The spacer is always the last item, also after an error, a spinner or the empty state.
        item(content = TrackingScreenSingletons.bottomSpacer)
    }
}

/** One report of the list: title, status, date, attachments, unread messages; a draft can be sent. */
@Composable
fun ReportCard(report: ReportDto, onClick: () -> Unit, onPublishDraft: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the touch ripple keep the
    // rounded corners; padding comes after clickable, so the padded area responds to taps too.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest)
            .clickable(onClick = onClick).padding(Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank title falls back to the default title string; the weight lets it take the
            // room left of the status chip.
            Text(report.title.ifBlank { stringResource(R.string.report_default_title) }, Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            GuardianChip(stringResource(statusLabelRes(report.status)), Guardian.tiers.secondaryFixed, MaterialTheme.colorScheme.secondary)
        }
        // The date is submittedAt when set, else createdAt, run through frenchDate; e.g. a
        // submittedAt of "2024-03-05T10:00:00Z" shows as "5 mars 2024", after the reference and
        // the separator string.
        Text(
            stringResource(R.string.report_reference, report.reference) + stringResource(R.string.report_meta_separator) +
                stringResource(R.string.report_filed_on, (report.submittedAt ?: report.createdAt).frenchDate()),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The count is passed twice: once to pick the plural form and once as the format argument.
        Text(pluralStringResource(R.plurals.moderation_pieces, report.attachments.size, report.attachments.size),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // No unread line is drawn when the count is zero or below.
        if (report.unreadMessages > 0) {
            Text(pluralStringResource(R.plurals.tracking_unread, report.unreadMessages, report.unreadMessages),
                style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
        // Only drafts get the submit button, which calls onPublishDraft; its label is the shared
        // singleton lambda.
        if (report.status == ReportStatus.DRAFT) {
            Button(onClick = onPublishDraft, content = TrackingScreenSingletons.publishDraftLabel)
        }
    }
}

/** Shown when the user has no report yet. */
@Composable
fun TrackingEmptyState() {
    // Centered text on a rounded, lightly tinted block that fills the width of the list.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLow).padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.tracking_empty_title), style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(stringResource(R.string.tracking_empty_body), style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}
