/*
 * Shows one report by id, reading everything from the view model's state flow and asking it to
 * open the report whenever the id changes. A lazy list stacks an error banner, then either a
 * spinner or the report's facts, non-blank moderation note and attachments. Only when state.thread
 * is set does it add the thread heading with a refresh button and the messages, or an empty-thread
 * placeholder. Below the list, a message field and send button appear only for a loaded, non-draft
 * report whose thread is shown. The unsent text lives in saveable state and is cleared as soon as
 * it is handed to the view model.
 */
package com.ixterex.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixterex.R
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportStatus
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.ReportDetailViewModel

/**
 * One report: its facts, the moderation note, its attachments and the thread with the team,
 * with a field to write (once the report is submitted); another account's published case shows no
 * thread. Back runs [onClose].
 */
@Composable
fun ReportDetailScreen(
    reportId: String,
    vm: ReportDetailViewModel,
    onClose: () -> Unit = {},
    onAfterTake: () -> Unit = {},
) {
    val state by vm.state.collectAsState()
    // Keyed on reportId, so the report is opened again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(reportId) { vm.open(reportId) }
    // Back is taken here, so system back runs onClose instead of the default handling.
    BackHandler(onBack = onClose)
    // The remember has no keys, so typed text survives rotation and is also kept if reportId
    // changes while the screen stays composed.
    var draft by rememberSaveable { mutableStateOf("") }
    val r = state.report
    Column(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.weight(1f).padding(horizontal = Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
            // The error banner comes first and shows whether or not a report is loaded.
            state.error?.let { item { ReportDetailErrorBanner(it) } }
            // With no report, the list holds at most the banner and a spinner (the spinner only
            // while loading), and nothing below it is built.
            if (r == null) {
                if (state.loading) item { CircularProgressIndicator() }
                return@LazyColumn
            }
            item { ReportDetailFacts(r) }
            // A null or blank note adds no item.
            r.moderationNote?.takeIf { it.isNotBlank() }?.let { item { ReportDetailNoteBanner(it) } }
            item { ReportDetailAttachments(r) }
            // When state.thread is false the list ends here; the same flag hides the input row
            // below.
            if (!state.thread) return@LazyColumn
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.detail_thread), Modifier.weight(1f), style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold)
                    IconButton(onClick = vm::refresh) { Icon(Icons.Filled.Refresh, stringResource(R.string.action_refresh)) }
                }
            }
            if (state.messages.isEmpty()) {
                item { ReportDetailEmptyThread(r) }
            } else {
                val message = ReportDetailMessageItem(state.messages)
                // Lazy list keys must be unique, so two messages sharing an id would make Compose
                // throw; each key is read by casting the item to MessageDto.
                items(
                    state.messages.size,
                    ReportDetailItemKey({ (it as MessageDto).id }, state.messages),
                    ReportDetailItemContentType(ReportDetailNullKey, state.messages),
                ) { message.invoke(this, it) }
            }
        }
        // Drafts get no input row, and neither does a report whose thread is hidden.
        if (r != null && r.status != ReportStatus.DRAFT && state.thread) {
            Row(Modifier.fillMaxWidth().padding(Spacing.s), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.detail_message_hint)) })
                // The button is disabled while a send is in flight or the text is blank; the field
                // is emptied right after vm.send is called, without waiting for its outcome.
                Button(onClick = { vm.send(draft); draft = "" }, enabled = !state.sending && draft.isNotBlank()) {
                    Text(stringResource(R.string.detail_send))
                }
            }
        }
    }
}
