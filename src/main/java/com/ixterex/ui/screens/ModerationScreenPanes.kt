/*
 * Builds the staff console as a tab row over panes: admins see every ModerationPane, others only
 * the queue and the map, and the selected pane lives in one remembered state that both the tabs
 * and the map's open-case callback write. The queue pane collects the moderation view model's
 * state, refreshes once on entry, and shows either the opened case or a lazy list of header,
 * error, empty text, report cards and pager. The case view keeps its note, public choice and reply
 * in state keyed by report id and hands them to the decision item. The alerts pane switches
 * between its list and an editor through a remembered flag, and the cards at the end are shared by
 * these views.
 */
package com.ixterex.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportAuthorDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.SimilarReportDto
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.GuardianChip
import com.ixterex.ui.components.SectionHeading
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AccountsViewModel
import com.ixterex.ui.viewmodel.AlertsViewModel
import com.ixterex.ui.viewmodel.MapViewModel
import com.ixterex.ui.viewmodel.ModerationUiState
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Staff console: the moderation queue and its cases, the map overview, and for an admin the
 * awareness alerts and the accounts.
 */
@Composable
fun ModerationScreen(vm: ModerationViewModel, map: MapViewModel, alerts: AlertsViewModel, accounts: AccountsViewModel, isAdmin: Boolean) {
    // Created once while this screen stays composed and not keyed on isAdmin, so a recomposition
    // keeps the chosen pane; a fresh state starts on QUEUE.
    val pane = remember(calculation = ModerationPaneStateFactory)
    // Tab indexes follow this list, not the enum ordinal: for a non-admin, MAP sits at index 1
    // whatever its place in entries.
    val panes = if (isAdmin) ModerationPane.entries else listOf(ModerationPane.QUEUE, ModerationPane.MAP)
    Column(Modifier.fillMaxSize()) {
        // If the stored pane is not in panes, indexOf returns -1 and the coercion highlights the
        // first tab instead of passing a negative index.
        TabRow(selectedTabIndex = panes.indexOf(pane.value).coerceAtLeast(0)) {
            // Each tab writes its pane into the shared state, which recomposes both the tab row
            // and the pane shown below.
            panes.forEach { p ->
                Tab(selected = p == pane.value, onClick = { pane.value = p }, text = { Text(stringResource(paneLabelRes(p))) })
            }
        }
        // Only the selected pane is composed, so leaving a pane drops everything it remembered,
        // such as the alerts editor flag.
        when (pane.value) {
            ModerationPane.QUEUE -> ModerationQueue(vm)
            // An incident of the map opens its case in the queue pane.
            ModerationPane.MAP -> MapScreen(map) { id -> vm.open(id); pane.value = ModerationPane.QUEUE }
            ModerationPane.ALERTS -> AlertsAdminPane(alerts)
            ModerationPane.ACCOUNTS -> AccountsScreen(accounts)
        }
    }
}

/**
 * An expression when over the enum, so a new pane must get a label branch here before this
 * compiles.
 */
private fun paneLabelRes(pane: ModerationPane): Int = when (pane) {
    ModerationPane.QUEUE -> R.string.moderation_tab_queue
    ModerationPane.MAP -> R.string.moderation_tab_map
    ModerationPane.ALERTS -> R.string.moderation_tab_alerts
    ModerationPane.ACCOUNTS -> R.string.moderation_tab_accounts
}

/** The queue of pending reports, a page at a time; the opened case replaces it. */
@Composable
private fun ModerationQueue(viewModel: ModerationViewModel) {
    // Reads of state.value below subscribe this composable, so any new view model state redraws
    // the list or the case.
    val state = viewModel.state.collectAsState()
    // Keyed on Unit, this runs refreshQueue once on entering the pane; placed before the early
    // return, it stays active while a case is open, so closing the case does not refresh again.
    LaunchedEffect(Unit) { viewModel.refreshQueue() }
    val entry = state.value.selected
    // A selected entry replaces the whole list; the return keeps the list below from being
    // composed at the same time.
    if (entry != null) {
        ModerationDetail(viewModel, state, entry)
        return
    }
    // The same list instance feeds the count, the key lookup and the item content, so index i
    // means the same report in all three.
    val queue = state.value.queue
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // Each helper object is invoked with the item scope, composing its content inline as this
        // item's body.
        item { ModerationQueueHeader(state)(this) }
        state.value.error?.let { item { ModerationQueueErrorBanner(it)(this) } }
        // The empty text needs both an empty queue and no load in progress, so during a first load
        // neither cards nor the empty text appear.
        if (queue.isEmpty() && !state.value.loading) {
            item {
                Text(stringResource(R.string.moderation_empty_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.moderation_empty_body), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // Report ids are the keys, so item state follows a report across reloads; two entries with
        // the same id in one page would make the lazy list throw. All cards share the null content
        // type.
        items(
            queue.size,
            ModerationQueueItemKey({ it.report.id }, queue),
            ModerationQueueItemContentType(ModerationQueueNullKey, queue),
        ) { ModerationQueueReportItem(queue, viewModel)(this, it) }
        // The pager is the last item, after every card of the current page.
        item { ModerationQueuePager(state, viewModel)(this) }
    }
}

/** One case: author, facts, attachments, similar reports, the thread, a reply and the decision. */
@Composable
private fun ModerationDetail(viewModel: ModerationViewModel, state: State<ModerationUiState>, entry: AdminReportDto) {
    val report = entry.report
    val context = LocalContext.current
    // Keyed on report.id, so opening another report starts from an empty note while the same
    // report keeps its edits across recompositions.
    val noteState = remember(report.id) { mutableStateOf("") }
    // Also keyed on the id, so the public switch returns to false for each newly opened report.
    val makePublicState = remember(report.id) { mutableStateOf(false) }
    // The reply draft follows the same reset rule as the note.
    var reply by remember(report.id) { mutableStateOf("") }
    // While a case is shown, the system back press closes the selection instead of leaving the
    // screen, matching the arrow button below.
    BackHandler(onBack = viewModel::closeSelection)
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = viewModel::closeSelection) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
            }
            Text(report.reference, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
            // The status, error and saved banners come first, so they appear above the author card
            // in this order.
            state.value.resolvedStatus?.let { item { ModerationDetailDecidedBanner(it)(this) } }
            state.value.error?.let { item { ModerationDetailErrorBanner(it)(this) } }
            if (state.value.saved) {
                item {
                    DetailBanner(Icons.Filled.CheckCircle, stringResource(R.string.detail_saved_attachment), Guardian.tiers.validated, Guardian.tiers.onValidated)
                }
            }
            item { ModerationDetailAuthor(entry, report, context)(this) }
            item { ModerationDetailFacts(report)(this) }
            item { ModerationDetailAttachments(report, viewModel, context)(this) }
            val similar = state.value.similar
            // The heading and the similar rows appear together only when at least one similar
            // report exists.
            if (similar.isNotEmpty()) {
                item { SectionHeading(Icons.Filled.Link, stringResource(R.string.moderation_similar)) }
                // Keys are the similar reports' own ids, so each row keeps its identity when the
                // list changes.
                items(
                    similar.size,
                    ModerationSimilarItemKey({ (it as SimilarReportDto).report.id }, similar),
                    ModerationSimilarItemContentType(ModerationSimilarNullKey, similar),
                ) { ModerationSimilarReportItem(similar)(this, it) }
            }
            val thread = state.value.thread
            // The thread heading is always shown; the empty-thread text sits in the same item so
            // it disappears as soon as a message arrives.
            item {
                SectionHeading(Icons.Filled.Forum, stringResource(R.string.moderation_thread))
                if (thread.isEmpty()) Text(stringResource(R.string.moderation_thread_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Message ids key the thread rows; each row is drawn from the thread list captured
            // above.
            items(
                thread.size,
                ModerationThreadItemKey({ (it as MessageDto).id }, thread),
                ModerationThreadItemContentType(ModerationThreadNullKey, thread),
            ) { ModerationThreadMessageItem(thread)(this, it) }
            item {
                OutlinedTextField(
                    value = reply,
                    onValueChange = { reply = it },
                    placeholder = { Text(stringResource(R.string.moderation_reply_hint)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The text is sent as typed, surrounding spaces included, then cleared; a reply of
                // only spaces keeps the button disabled, as does a busy state.
                Button(
                    onClick = { viewModel.reply(reply); reply = "" },
                    enabled = reply.isNotBlank() && !state.value.busy,
                    modifier = Modifier.padding(top = Spacing.xs),
                ) { Text(stringResource(R.string.detail_send)) }
            }
            // The note and public-choice states are passed as objects, not values, so the decision
            // actions read the latest edits at click time.
            item { ModerationDetailItem(noteState, makePublicState, state, viewModel) }
            // A minimum-height spacer leaves room below the last item.
            item { Spacer(Modifier.heightIn(min = Spacing.l)) }
        }
    }
}

/** Admin list of every alert, drafts marked; a card or the new-alert button opens the editor. */
@Composable
private fun AlertsAdminPane(viewModel: AlertsViewModel) {
    val state = viewModel.state.collectAsState()
    // The editor flag lives only in this pane, so switching to another tab and back returns to the
    // list.
    val editorOpen = remember(calculation = AlertsAdminPaneEditorOpenStateFactory)
    // Runs loadAll once on entry; like the queue refresh it sits before the early return and stays
    // active while the editor is open.
    LaunchedEffect(Unit) { viewModel.loadAll() }
    if (editorOpen.value) {
        // Closing both clears the editor in the view model and drops the flag; back press and the
        // editor's close use this same lambda.
        val close = { viewModel.closeEditor(); editorOpen.value = false }
        BackHandler(onBack = close)
        AlertEditorScreen(viewModel, onClose = close)
        return
    }
    val alerts = state.value.alerts
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // The header gets the editor flag state itself, not its value, so it can change which view
        // this pane shows.
        item { AlertsAdminPaneHeader(viewModel, editorOpen)(this) }
        state.value.error?.let { item { AlertsAdminPaneErrorBanner(it)(this) } }
        // Alert ids are the keys; each item also receives the editor flag alongside the view
        // model.
        items(
            alerts.size,
            AlertsAdminPaneItemKey({ (it as AwarenessAlertDto).id }, alerts),
            AlertsAdminPaneItemContentType(AlertsAdminPaneNullKey, alerts),
        ) { AlertsAdminPaneAlertItem(alerts, viewModel, editorOpen)(this, it) }
        item { AlertsAdminPanePager(state, viewModel)(this) }
    }
}

/**
 * The screen's lambdas that capture nothing.
 */
internal object ModerationScreenSingletons {
    /** Content of the new-alert button. */
    val newAlertButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(Spacing.s))
        Text(stringResource(R.string.alert_new))
    }
}

/** The queue state read through its delegate. */
internal fun queueUiState(state: State<ModerationUiState>): ModerationUiState = state.value

/**
 * Shared by the queue card chip and the decided banner; each of the six statuses needs its own
 * label resource.
 */
internal fun statusLabelRes(status: ReportStatus): Int = when (status) {
    ReportStatus.DRAFT -> R.string.status_draft
    ReportStatus.PENDING -> R.string.status_pending
    ReportStatus.NEEDS_INFO -> R.string.status_needs_info
    ReportStatus.VERIFIED -> R.string.status_verified
    ReportStatus.REJECTED -> R.string.status_rejected
    ReportStatus.CLOSED -> R.string.status_closed
}

/**
 * Each read builds a new chain that callers extend; clip comes before background, so the fill and
 * any later click ripple keep the rounded corners.
 */
private val cardModifier
    @Composable get() = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest)

/** A pending report of the queue: reference, status, title, place and date, author and pieces. */
@Composable
internal fun QueueCard(entry: AdminReportDto, onClick: () -> Unit) {
    val r = entry.report
    // Clickable is applied before padding, so the padded area of the card also responds to taps.
    Column(cardModifier.clickable(onClick = onClick).padding(Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(r.reference, Modifier.weight(1f), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            GuardianChip(stringResource(statusLabelRes(r.status)), Guardian.tiers.secondaryFixed, MaterialTheme.colorScheme.secondary)
        }
        Text(r.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // Null neighborhood or city are dropped before the date is appended, so a report with only
        // city "A" gives "A · " followed by the formatted incident date.
        Text(
            (listOfNotNull(r.neighborhood, r.city) + r.incidentDate.frenchDate()).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The attachment count is passed twice: once to pick the plural form and once as the
        // number in the text, so zero attachments still shows a count.
        Text(
            entry.author.fullName + " · " + pluralStringResource(R.plurals.moderation_pieces, r.attachments.size, r.attachments.size),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline,
        )
    }
}

/** Who filed the case, how to reach them (a call opens the dialer), and when. */
@Composable
internal fun AuthorCard(author: ReportAuthorDto, submittedAt: String?, context: Context) {
    Column(cardModifier.padding(Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        SectionHeading(Icons.Filled.Person, stringResource(R.string.moderation_author))
        Text(author.fullName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Text(author.email, style = MaterialTheme.typography.bodySmall)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(author.phone, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            // The number goes into a tel: URI as stored; NEW_TASK allows starting from a
            // non-activity context, and runCatching drops any failure, such as no app handling
            // ACTION_DIAL, so the tap then does nothing.
            TextButton(onClick = {
                runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${author.phone}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }) {
                Icon(Icons.Filled.Call, contentDescription = null, modifier = Modifier.size(16.dp))
                Text(stringResource(R.string.moderation_call))
            }
        }
        // The address row appears only when the author has one.
        author.address?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        val muted = MaterialTheme.colorScheme.onSurfaceVariant
        Text(stringResource(R.string.moderation_member_since, author.memberSince.frenchDate()), style = MaterialTheme.typography.bodySmall, color = muted)
        // A null submission time omits the row instead of showing an empty date.
        submittedAt?.let { Text(stringResource(R.string.moderation_submitted_at, it.frenchDate()), style = MaterialTheme.typography.bodySmall, color = muted) }
    }
}

/** A report like the open case, with its score and the reasons for it. */
@Composable
internal fun SimilarReportRow(similar: SimilarReportDto) {
    Column(cardModifier.padding(Spacing.sm), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Reference and title share one ellipsized line that takes the width left beside the
            // score chip.
            Text(
                "${similar.report.reference} · ${similar.report.title}", Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // The score is passed as the format argument of the chip text.
            GuardianChip(stringResource(R.string.moderation_similar_score, similar.score), Guardian.tiers.primaryFixed, Guardian.tiers.onPrimaryFixed)
        }
        if (similar.reasons.isNotEmpty()) {
            // Repeated reasons are removed keeping first occurrences, so ["a", "b", "a"] shows "a
            // · b".
            Text(similar.reasons.distinct().joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A full-width decision button in its own colours. */
@Composable
internal fun DecisionButton(icon: ImageVector, label: String, containerColor: Color, contentColor: Color, enabled: Boolean = true, onClick: () -> Unit) {
    // The minimum height keeps each decision button at least Spacing.touchTarget tall, and enabled
    // defaults to true for callers that never disable it.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
    ) {
        // The icon has no content description, so the label alone names the action for
        // accessibility services.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(Spacing.s))
        Text(label)
    }
}
