/*
 * Renders the moderator's decision card: a free-text note, a make-public switch and four decision
 * buttons stacked in one rounded column. The note text and switch value live in MutableState
 * objects owned by the caller. The field and switch write to them only through handler objects
 * built from those states. The buttons reach them only through action objects built from the view
 * model and the states. The uiState's busy flag gates every button at once, so all four disable
 * together while it is true.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.components.SectionHeading
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.ModerationUiState
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Keeps no state of its own; reading the value of each State during composition makes this card
 * recompose whenever the caller's note, switch or UI state changes.
 */
@Composable
internal fun ModerationDetailItem(
    noteState: MutableState<String>,
    makePublicState: MutableState<Boolean>,
    uiState: State<ModerationUiState>,
    viewModel: ModerationViewModel,
) {
    // Modifier order matters here: clip comes before background so the fill takes the rounded
    // shape, and padding comes after background so the spacing sits inside the filled area.
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest).padding(Spacing.m)) {
        SectionHeading(Icons.Filled.Gavel, stringResource(R.string.moderation_decision))
        Spacer(Modifier.height(Spacing.s))
        // The unfocused border is transparent, so the field shows only its fill until focused, and
        // maxLines caps its visible height at four lines.
        OutlinedTextField(
            value = noteState.value,
            onValueChange = ModerationDetailNoteChangeHandler(noteState),
            textStyle = MaterialTheme.typography.bodyMedium,
            placeholder = { Text(stringResource(R.string.moderation_note_hint)) },
            maxLines = 4,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Guardian.tiers.containerLow, unfocusedContainerColor = Guardian.tiers.containerLow, focusedBorderColor = MaterialTheme.colorScheme.primary, unfocusedBorderColor = Color.Transparent),
            modifier = Modifier.fillMaxWidth(),
        )
        Text(stringResource(R.string.moderation_note_explainer), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(top = Spacing.xs))
        Spacer(Modifier.height(Spacing.s))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null content description marks the icon as decorative; the texts beside it carry
            // the meaning.
            Icon(Icons.Filled.Public, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(Spacing.s))
            // Weight 1f gives this column all the width left after the icon and switch, which
            // keeps the switch at the row's end and lets the explainer text wrap.
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.moderation_make_public), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
                Text(stringResource(R.string.moderation_public_explainer), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
            }
            Switch(checked = makePublicState.value, onCheckedChange = ModerationDetailMakePublicChangeHandler(makePublicState))
        }
        Spacer(Modifier.height(Spacing.m))
        // Only the verify action is built with makePublicState, so the switch value reaches the
        // view model solely through this button; the other three actions get only the view model
        // and the note.
        DecisionButton(Icons.Filled.CheckCircle, stringResource(R.string.moderation_verify), Guardian.tiers.validated, Guardian.tiers.onValidated, enabled = !uiState.value.busy, onClick = ModerationDetailVerifyAction(viewModel, noteState, makePublicState))
        Spacer(Modifier.height(Spacing.s))
        DecisionButton(Icons.Filled.Info, stringResource(R.string.moderation_needs_info), Guardian.tiers.secondaryFixed, MaterialTheme.colorScheme.secondary, enabled = !uiState.value.busy, onClick = ModerationDetailNeedsInfoAction(viewModel, noteState))
        Spacer(Modifier.height(Spacing.s))
        DecisionButton(Icons.Filled.Cancel, stringResource(R.string.moderation_reject), MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer, enabled = !uiState.value.busy, onClick = ModerationDetailRejectAction(viewModel, noteState))
        Spacer(Modifier.height(Spacing.s))
        // All four buttons test the same busy flag, so none of them can be clicked while busy is
        // true.
        DecisionButton(Icons.Filled.Lock, stringResource(R.string.moderation_close), Guardian.tiers.containerHigh, MaterialTheme.colorScheme.onSurfaceVariant, enabled = !uiState.value.busy, onClick = ModerationDetailCloseAction(viewModel, noteState))
    }
}
