/*
 * Shows a modal bottom sheet with a title, a subtitle and one radio row for each AggressionType
 * value. A click on a row runs a TypePickerSheetSelectAction bound to that row's type, which
 * passes the type to onSelect. The sheet neither closes itself nor stores the choice, so the
 * caller must update selected and decide when to call onDismiss.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixterex.R
import com.ixterex.shared.AggressionType
import com.ixterex.ui.label
import com.ixterex.ui.theme.Spacing

/** Bottom sheet listing every aggression type; a tap reports the type to [onSelect]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TypePickerSheet(selected: AggressionType?, onSelect: (AggressionType) -> Unit, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Vertical scroll keeps every option reachable when the list is taller than the sheet.
        Column(Modifier.padding(horizontal = Spacing.m).verticalScroll(rememberScrollState())) {
            Text(stringResource(R.string.field_type), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.type_sheet_subtitle), style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Rows follow the enum's declaration order.
            AggressionType.entries.forEach { type ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = TypePickerSheetSelectAction(onSelect, type)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the whole row handles the tap; a null selected leaves
                    // every radio unchecked.
                    RadioButton(selected = type == selected, onClick = null)
                    Text(type.label())
                }
            }
        }
    }
}
