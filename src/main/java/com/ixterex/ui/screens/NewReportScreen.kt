/*
 * Builds a four-step report form in Compose. The step and every form field are held with
 * rememberSaveable, while dialog flags, the validation result, the banner message and the sending
 * flag use plain remember. Steps 1 to 3 edit fields and step 4 manages attachments and calls
 * submit with DRAFT or PENDING. submit checks the required fields and jumps back to a step with a
 * gap, converts the date to ISO form, builds a CreateReportRequest and hands it with the picked
 * URIs to vm.submitReport, whose callback closes the screen or shows an error. Date and time
 * dialogs are drawn over the form and write into incidentDate and incidentTime.
 */
package com.ixterex.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixterex.R
import com.ixterex.shared.AggressionType
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.ReportStatus
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.GuardianTextField
import com.ixterex.ui.components.TypePickerSheet
import com.ixterex.ui.label
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.IxteRexViewModel
import com.ixterex.ui.viewmodel.displayName
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * New report in four steps (type and impact; place and date; account; attachments), filed at once
 * or kept as a draft. Required: type (and its label for "other"), city, date, title, description.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewReportScreen(onClose: () -> Unit, vm: IxteRexViewModel) {
    val context = LocalContext.current
    // The step is 1-based and must stay within 1..4, because the header indexes its four titles
    // with step.value - 1.
    val step = rememberSaveable(init = NewReportStepStateFactory)
    // A null type means none is chosen yet; submit reports it as missing.
    val type = rememberSaveable(init = NewReportTypeStateFactory)
    val otherLabel = rememberSaveable(init = NewReportOtherLabelStateFactory)
    val city = rememberSaveable(init = NewReportCityStateFactory)
    val neighborhood = rememberSaveable(init = NewReportNeighborhoodStateFactory)
    val incidentDate = rememberSaveable(init = NewReportIncidentDateStateFactory)
    val incidentTime = rememberSaveable(init = NewReportIncidentTimeStateFactory)
    val description = rememberSaveable(init = NewReportDescriptionStateFactory)
    val accusedName = rememberSaveable(init = NewReportAccusedNameStateFactory)
    // Attachments are kept as URI strings and turned back into Uri with Uri.parse wherever they
    // are shown or sent.
    val picked = rememberSaveable(init = NewReportPickedUriStringsStateFactory)
    var title by rememberSaveable { mutableStateOf("") }
    var narrative by rememberSaveable { mutableStateOf("") }
    var witnesses by rememberSaveable { mutableStateOf("") }
    var sourceMedia by rememberSaveable { mutableStateOf("") }
    var judicialStatus by rememberSaveable { mutableStateOf("") }
    var impact by rememberSaveable { mutableStateOf(ImpactLevel.MEDIUM) }
    // These values use remember, not rememberSaveable, so they start again from their defaults
    // when the screen is recreated.
    var showTypes by remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }
    // Holds the keys of the required fields that were blank at the last submit. It changes only on
    // submit, so an error mark stays after the field is filled, until the next attempt.
    var missing by remember { mutableStateOf(emptySet<String>()) }
    // Null hides the banner; the value "__network__" is shown as the network error string, and any
    // other text is shown as it is.
    var message by remember { mutableStateOf<String?>(null) }
    var sending by remember { mutableStateOf(false) }
    // Each pick appends to the list without removing duplicates, so choosing the same file twice
    // lists it twice; an empty result adds nothing.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        picked.value = picked.value + uris.map(Uri::toString)
    }

    // A text field with the required-field message under it when it was left empty.
    @Composable
    fun Field(key: String, label: Int, value: String, required: Boolean = false, singleLine: Boolean = true, onChange: (String) -> Unit) {
        // Required fields get " *" after their label, and the field shows as an error while its
        // key is in missing.
        GuardianTextField(value, onChange, label = stringResource(label) + if (required) " *" else "",
            isError = key in missing, singleLine = singleLine)
        if (key in missing) Text(stringResource(R.string.error_required), color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelSmall)
    }

    fun submit(status: ReportStatus) {
        // The type is read once, so the null check and the later t!! see the same value.
        val t = type.value
        // Each entry is true when that field counts as missing. The other-type label is required
        // only when the type is AUTRE. Example: type AUTRE, blank label and blank city give
        // missing = {otherTypeLabel, city}, and the step becomes 1.
        val required = mapOf(
            "type" to (t == null), "otherTypeLabel" to (t == AggressionType.AUTRE && otherLabel.value.isBlank()),
            "city" to city.value.isBlank(), "incidentDate" to incidentDate.value.isBlank(),
            "title" to title.isBlank(), "description" to description.value.isBlank(),
        )
        missing = required.filterValues { it }.keys
        if (missing.isNotEmpty()) {
            // Back to the first step holding a missing field.
            step.value = if ("type" in missing || "otherTypeLabel" in missing) 1 else if ("city" in missing || "incidentDate" in missing) 2 else 3
            return
        }
        // Converts the dd/MM/yyyy text from the picker to LocalDate's ISO form yyyy-MM-dd. If
        // parsing fails, the text is sent unchanged.
        val iso = runCatching {
            LocalDate.parse(incidentDate.value, DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.getDefault())).toString()
        }.getOrDefault(incidentDate.value)
        // t is not null here, because a null type puts "type" into missing and returns earlier.
        // Blank optional fields become null; title, description and city are trimmed;
        // otherTypeLabel is sent only for AUTRE, even when the user typed one for another type.
        val request = CreateReportRequest(
            typeAgression = t!!, title = title.trim(), description = description.value.trim(),
            narrativeTestimony = narrative.ifBlank { null }, city = city.value.trim(), neighborhood = neighborhood.value.ifBlank { null },
            incidentDate = iso, incidentTime = incidentTime.value.ifBlank { null }, impactLevel = impact, status = status,
            otherTypeLabel = otherLabel.value.takeIf { t == AggressionType.AUTRE }, accusedName = accusedName.value.ifBlank { null },
            witnesses = witnesses.ifBlank { null }, sourceMedia = sourceMedia.ifBlank { null }, judicialStatus = judicialStatus.ifBlank { null },
        )
        // While sending is true both submit buttons are disabled. The old banner is cleared so
        // that only the result of this attempt is shown.
        sending = true
        message = null
        // The callback resets sending either way. A null result means success and closes the
        // screen; any other result is shown in the banner.
        vm.submitReport(request, picked.value.map(Uri::parse), context) { result ->
            sending = false
            if (result == null) onClose() else message = result
        }
    }

    // The column scrolls, so the long third step fits on small screens.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.m), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
        Text(stringResource(R.string.new_report_title), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        // The header shows "step n of 4" followed by that step's title.
        Text(stringResource(R.string.step_counter, step.value, 4) + " · " + stringResource(
            listOf(R.string.step_1_title, R.string.step_2_title, R.string.step_3_title, R.string.step_4_title)[step.value - 1]))
        message?.let { msg ->
            DetailBanner(Icons.Filled.Warning, if (msg == "__network__") stringResource(R.string.error_network) else msg,
                MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer)
        }
        // The else branch covers step 4, the attachments and submit page.
        when (step.value) {
            1 -> {
                Text(stringResource(R.string.typology_heading), style = MaterialTheme.typography.titleMedium)
                OutlinedButton(onClick = { showTypes = true }, Modifier.fillMaxWidth()) {
                    Text(type.value?.label() ?: stringResource(R.string.field_type_hint))
                }
                if ("type" in missing) Text(stringResource(R.string.error_required), color = MaterialTheme.colorScheme.error)
                // The label field appears only for AUTRE. Its text is kept when another type is
                // picked, but submit then neither requires it nor sends it.
                if (type.value == AggressionType.AUTRE) {
                    Field("otherTypeLabel", R.string.field_other_label, otherLabel.value, required = true) { otherLabel.value = it }
                }
                Text(stringResource(R.string.severity_heading), style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
                    // One chip per ImpactLevel entry; only the chip equal to impact is selected,
                    // MEDIUM at first.
                    ImpactLevel.entries.forEach { level ->
                        FilterChip(selected = impact == level, onClick = { impact = level }, label = { Text(level.label()) })
                    }
                }
            }
            2 -> {
                Text(stringResource(R.string.location_heading), style = MaterialTheme.typography.titleMedium)
                Field("city", R.string.field_city_label_plain, city.value, required = true) { city.value = it }
                Field("neighborhood", R.string.field_neighborhood_label, neighborhood.value) { neighborhood.value = it }
                Text(stringResource(R.string.datetime_heading), style = MaterialTheme.typography.titleMedium)
                OutlinedButton(onClick = { showDatePicker.value = true }, Modifier.fillMaxWidth()) {
                    // Shows the stored dd/MM/yyyy date, or a placeholder while it is blank.
                    Text(stringResource(R.string.field_date_label) + " * : " + incidentDate.value.ifBlank { stringResource(R.string.picker_date_empty) })
                }
                if ("incidentDate" in missing) Text(stringResource(R.string.error_required), color = MaterialTheme.colorScheme.error)
                // The time is optional: submit never checks it, so no error is shown here.
                OutlinedButton(onClick = { showTimePicker.value = true }, Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.field_time_label) + " : " + incidentTime.value.ifBlank { stringResource(R.string.field_time_hint) })
                }
            }
            3 -> {
                Text(stringResource(R.string.narrative_heading), style = MaterialTheme.typography.titleMedium)
                // Only title and description on this page can enter missing; the other keys never
                // do, so those fields never show an error.
                Field("title", R.string.field_title_label, title, required = true) { title = it }
                Field("description", R.string.field_description, description.value, required = true, singleLine = false) { description.value = it }
                Field("narrative", R.string.field_narrative_label, narrative, singleLine = false) { narrative = it }
                Field("accused", R.string.field_accused, accusedName.value) { accusedName.value = it }
                Field("witnesses", R.string.field_witnesses, witnesses) { witnesses = it }
                Field("sourceMedia", R.string.field_source_media, sourceMedia) { sourceMedia = it }
                Field("judicialStatus", R.string.field_judicial_status, judicialStatus) { judicialStatus = it }
            }
            else -> {
                Text(stringResource(R.string.evidence_heading), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.evidence_intro), style = MaterialTheme.typography.bodyMedium)
                OutlinedButton(onClick = { pick.launch("*/*") }) { Text(stringResource(R.string.upload_browse)) }
                Text(stringResource(R.string.evidence_count, picked.value.size))
                picked.value.forEach { s ->
                    Row {
                        // The shown name comes from displayName, which gets the content resolver
                        // for the URI.
                        Text(displayName(Uri.parse(s), context.contentResolver), Modifier.weight(1f))
                        // List minus removes only the first entry equal to s, so one of two
                        // duplicate entries stays.
                        TextButton(onClick = { picked.value = picked.value - s }) { Text(stringResource(R.string.action_remove)) }
                    }
                }
                Text(stringResource(R.string.draft_explainer), style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
                    // Draft and filed reports go through the same checks, so a draft also needs
                    // every required field.
                    OutlinedButton(onClick = { submit(ReportStatus.DRAFT) }, enabled = !sending) { Text(stringResource(R.string.action_save_draft)) }
                    Button(onClick = { submit(ReportStatus.PENDING) }, enabled = !sending) {
                        Text(stringResource(if (sending) R.string.action_submitting else R.string.action_file_report))
                    }
                }
            }
        }
        Spacer(Modifier.height(Spacing.s))
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
            // Previous appears only above step 1 and Next only below step 4, which keeps the step
            // within 1..4.
            if (step.value > 1) OutlinedButton(onClick = { step.value -= 1 }) { Text(stringResource(R.string.action_previous)) }
            if (step.value < 4) Button(onClick = { step.value += 1 }) { Text(stringResource(R.string.action_next)) }
        }
    }

    if (showTypes) {
        // Choosing a type or dismissing the sheet both close it.
        TypePickerSheet(type.value, onSelect = { type.value = it; showTypes = false }, onDismiss = { showTypes = false })
    }
    if (showDatePicker.value) {
        // Days are UTC midnights; today is the last one that can be picked.
        val today = remember { LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }
        val notFuture = NewReportNotFutureDayPredicate(today)
        // The picker starts on today, not on the stored date, so confirming without choosing a day
        // stores today.
        val dateState = rememberDatePickerState(
            initialSelectedDateMillis = today,
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long) = notFuture(utcTimeMillis)
            },
        )
        // Tapping outside or pressing back closes the dialog and leaves the stored date as it was.
        DatePickerDialog(
            onDismissRequest = NewReportDateDismissAction(showDatePicker),
            confirmButton = {
                TextButton(onClick = NewReportDateConfirmAction(dateState, incidentDate, showDatePicker)) {
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = NewReportDateDismissAction(showDatePicker)) { Text(stringResource(R.string.action_cancel)) }
            },
        ) {
            // The headline shows the selected day in the same dd/MM/yyyy form that confirming
            // stores.
            DatePicker(dateState, title = { Text(stringResource(R.string.picker_date_title), Modifier.padding(Spacing.m)) },
                headline = { NewReportDateHeadline(dateState).invoke() })
        }
    }
    if (showTimePicker.value) {
        // The time picker shows a 24-hour clock and is not preset to the stored time; how
        // confirming stores the time depends on NewReportTimeConfirmAction.
        val timeState = rememberTimePickerState(is24Hour = true)
        AlertDialog(
            onDismissRequest = NewReportTimeDismissAction(showTimePicker),
            confirmButton = {
                TextButton(onClick = NewReportTimeConfirmAction(timeState, incidentTime, showTimePicker)) {
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = NewReportTimeDismissAction(showTimePicker)) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.picker_time_title)) },
            text = { TimePicker(timeState) },
        )
    }
}
