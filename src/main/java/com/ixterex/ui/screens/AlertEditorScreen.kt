/*
 * Renders one scrolling form that either creates a new alert or edits the one held in the view
 * model's selected slot, and the form switches between those modes on whether that slot is null.
 * Text, category, severity and location live in local state keyed on the selected alert's id, and
 * the two submit buttons send them to the view model's create or update calls. Banners, field
 * errors and the spinner come from the view model's state. Media can be added or removed only in
 * edit mode, because the picker result and the remove call both need an alert id. Delete opens a
 * confirmation dialog whose buttons come from helper actions that receive the dialog's state
 * holder.
 */
package com.ixterex.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import coil.compose.AsyncImage
import com.ixterex.R
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AttachmentType
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.UpdateAlertRequest
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.FieldLabel
import com.ixterex.ui.components.SectionHeading
import com.ixterex.ui.components.categoryLabel
import com.ixterex.ui.components.iconFor
import com.ixterex.ui.components.severityLabel
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.theme.impactColor
import com.ixterex.ui.viewmodel.AlertsViewModel

/**
 * Create / edit an awareness alert.
 *
 * A long, scrolling form: title, body, category + severity pickers, location,
 * media attachments (only once the alert exists — uploads need an alert id), and
 * publish / save-draft buttons.
 */
@Composable
fun AlertEditorScreen(
    viewModel: AlertsViewModel,
    onClose: () -> Unit,
) {
    // Every banner, field error, the saving spinner and the enabled flags below come from this one
    // snapshot, so each new emission recomposes the whole form.
    val state by viewModel.state.collectAsState()
    // A null value puts the screen in create mode. The title text, the delete icon, the status
    // banner, the media row and both buttons' create-or-update branches all test it.
    val editing = state.selected
    val context = LocalContext.current

    // ── Local form state, re-seeded whenever the opened alert changes ─────────
    var title by remember(editing?.id) { mutableStateOf(editing?.title ?: "") }
    // Seeds start from the opened alert, or empty in create mode. Because they are keyed on the id
    // and not on the alert object, a later emission for the same id keeps whatever the user has
    // typed and does not pull back server values.
    var body by remember(editing?.id) { mutableStateOf(editing?.body ?: "") }
    // A new alert starts in the MODE_OPERATOIRE category, so a category is always selected and the
    // pill row never shows nothing chosen.
    var category by remember(editing?.id) { mutableStateOf(editing?.category ?: AlertCategory.MODE_OPERATOIRE) }
    // New alerts default to MEDIUM severity, for the same reason as the category default.
    var severity by remember(editing?.id) { mutableStateOf(editing?.severity ?: ImpactLevel.MEDIUM) }

    // Location — free text.
    var city by remember(editing?.id) { mutableStateOf(editing?.city ?: "") }
    // Both location fields are passed to create and update exactly as typed, without trimming, and
    // empty strings are allowed.
    var neighborhood by remember(editing?.id) { mutableStateOf(editing?.neighborhood ?: "") }

    // This holder is remembered with no key, so it is not re-seeded when the opened alert changes.
    // The holder itself is what the dialog's button actions receive, not a Boolean copy of it.
    val confirmingDeleteState = remember { mutableStateOf(false) }
    // The delegated var reads and writes the same holder, so the delete icon and dismiss callback
    // below change the same flag the helper actions are given.
    var confirmingDelete by confirmingDeleteState

    // Both submit buttons need a title of at least 5 and a body of at least 20 characters.
    val canSubmit = title.trim().length >= 5 && body.trim().length >= 20

    // Results arrive through this callback after the system picker closes. The button that
    // launches it exists only in edit mode, but the id is checked again here before attaching.
    val pickMedia = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        val id = editing?.id
        // A cancelled pick gives a null uri and nothing happens. Otherwise the chosen file is
        // attached to the current alert, with null passed as the last argument.
        if (uri != null && id != null) viewModel.attachMedia(id, uri, context, null)
    }

    // The top bar stays fixed above the scrolling form. The delete dialog is declared after this
    // column, so it overlays the whole screen.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {

        // ── Top bar ───────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = Spacing.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back only calls onClose. Unsaved local edits are not sent anywhere.
            IconButton(onClick = onClose) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.action_back),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            // weight(1f) lets the title take the remaining width, which pushes the optional delete
            // icon to the far end of the bar.
            Text(
                stringResource(if (editing == null) R.string.alert_new else R.string.alert_edit),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // Delete appears only for an existing alert. Tapping it just raises the confirmation
            // flag; nothing is removed until the dialog is confirmed.
            if (editing != null) {
                IconButton(onClick = { confirmingDelete = true }) {
                    Icon(
                        Icons.Filled.Delete,
                        contentDescription = stringResource(R.string.alert_delete),
                        tint = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
        Divider(color = MaterialTheme.colorScheme.outlineVariant)

        // The vertical scroll state is remembered here, so the scroll position survives
        // recomposition while the form's contents change.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Spacing.m, vertical = 0.dp),
        ) {
            Spacer(Modifier.height(Spacing.s))

            // A status banner shows whether the opened alert is live or a draft. Its icon, text
            // and colours all switch on the same published flag.
            if (editing != null) {
                val pubIcon = if (editing.published) Icons.Filled.Public else Icons.Filled.Info
                val pubText = stringResource(
                    if (editing.published) R.string.alert_published_notice else R.string.alert_draft_notice
                )
                // Published alerts use the validated tier colours; drafts use the neutral high
                // container with the variant text colour.
                val pubContainer = if (editing.published) Guardian.tiers.validated else Guardian.tiers.containerHigh
                val pubOn = if (editing.published) Guardian.tiers.onValidated else MaterialTheme.colorScheme.onSurfaceVariant
                DetailBanner(pubIcon, pubText, pubContainer, pubOn)
                Spacer(Modifier.height(Spacing.s))
            }

            // Errors appear above the fields, and at most one error banner is shown at a time.
            state.error?.let { err ->
                val text = if (err == "__network__")
                    // The exact marker string "__network__" is swapped for the localized network
                    // message. Any other error text is shown as received.
                    stringResource(R.string.error_network) else err
                DetailBanner(
                    Icons.Filled.Warning, text,
                    MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer,
                )
                Spacer(Modifier.height(Spacing.s))
            }
            // The saved banner follows the view model's flag alone, so it stays visible for as
            // long as that flag is true, even after later typing.
            if (state.saved) {
                DetailBanner(
                    Icons.Filled.CheckCircle, stringResource(R.string.alert_saved),
                    Guardian.tiers.validated, Guardian.tiers.onValidated,
                )
                Spacer(Modifier.height(Spacing.s))
            }

            // ── Title ─────────────────────────────────────────────────────────
            FieldLabel(stringResource(R.string.alert_field_title), required = true)
            // The server-side error for the title field is looked up by the key "title". A null
            // lookup means no red outline and no message.
            EditorField(
                value = title,
                onValueChange = { title = it },
                placeholder = stringResource(R.string.alert_field_title_hint),
                error = state.fieldErrors["title"],
            )
            Spacer(Modifier.height(Spacing.s))

            // ── Body ──────────────────────────────────────────────────────────
            FieldLabel(stringResource(R.string.alert_field_body), required = true)
            // minLines = 5 keeps the body box tall even when empty, and the field grows as more
            // lines are typed.
            EditorField(
                value = body,
                onValueChange = { body = it },
                placeholder = stringResource(R.string.alert_field_body_hint),
                error = state.fieldErrors["body"],
                minLines = 5,
            )
            Spacer(Modifier.height(Spacing.m))

            // ── Category ──────────────────────────────────────────────────────
            FieldLabel(stringResource(R.string.alert_field_category), required = true)
            Spacer(Modifier.height(Spacing.xs))
            // This row scrolls sideways so every category pill stays reachable on narrow screens.
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Pills appear in the enum's declaration order. Tapping one only changes local
                // state until a submit button is pressed.
                AlertCategory.values().forEach { c ->
                    ChoicePill(
                        label = categoryLabel(c),
                        selected = c == category,
                        leading = {
                            Icon(iconFor(c), null, Modifier.size(14.dp),
                                tint = if (c == category) MaterialTheme.colorScheme.onPrimary
                                       else MaterialTheme.colorScheme.onSurfaceVariant)
                        },
                        onClick = { category = c },
                    )
                }
            }
            Spacer(Modifier.height(Spacing.m))

            // ── Severity ──────────────────────────────────────────────────────
            FieldLabel(stringResource(R.string.alert_field_severity), required = true)
            Spacer(Modifier.height(Spacing.xs))
            // Unlike the category row, this row has no horizontal scroll, so all severity pills
            // must fit the screen width.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Each severity pill is filled with its own impact colour when selected, instead
                // of the theme primary.
                ImpactLevel.values().forEach { l ->
                    ChoicePill(
                        label = severityLabel(l),
                        selected = l == severity,
                        accent = impactColor(l),
                        onClick = { severity = l },
                    )
                }
            }
            Spacer(Modifier.height(Spacing.m))

            // ── Location ──────────────────────────────────────────────────────
            FieldLabel(stringResource(R.string.alert_field_city), required = false)
            // Error is always null here, so the location fields never show a validation message,
            // even if the view model reports one.
            EditorField(
                value = city,
                onValueChange = { city = it },
                placeholder = stringResource(R.string.alert_field_city_hint),
                error = null,
                singleLine = true,
            )
            Spacer(Modifier.height(Spacing.s))
            FieldLabel(stringResource(R.string.alert_field_neighborhood), required = false)
            // Same single-line, never-errored setup as the city field.
            EditorField(
                value = neighborhood,
                onValueChange = { neighborhood = it },
                placeholder = stringResource(R.string.field_street_hint),
                error = null,
                singleLine = true,
            )
            Spacer(Modifier.height(Spacing.m))

            // ── Media ─────────────────────────────────────────────────────────
            SectionHeading(Icons.Filled.AddPhotoAlternate, stringResource(R.string.alert_media))
            Spacer(Modifier.height(Spacing.xs))
            Text(
                stringResource(R.string.alert_media_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
            )
            // Existing attachments and the add button appear only once an id exists. In create
            // mode a hint is shown instead.
            if (editing != null) {
                Spacer(Modifier.height(Spacing.s))
                Row(
                    Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.s),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Existing attachments — images or file names, each removable.
                    editing.media.forEach { media ->
                        Box(
                            Modifier
                                .width(150.dp)
                                .height(110.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Guardian.tiers.containerHigh),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Images are loaded from the URL the view model builds from the media
                            // id. Any other attachment type shows its file name.
                            if (media.fileType == AttachmentType.IMAGE) {
                                // Crop fills the 150 by 110 tile, so images with a different
                                // aspect ratio lose their edges.
                                AsyncImage(
                                    model = viewModel.mediaUrl(media.id),
                                    contentDescription = media.fileName,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxWidth().height(110.dp),
                                )
                            } else {
                                Text(
                                    media.fileName,
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    modifier = Modifier.padding(Spacing.s),
                                )
                            }
                            // Declared after the content, so the Box draws it on top of the image
                            // at the top-right corner. Removal passes both the media id and the
                            // owning alert id.
                            IconButton(
                                onClick = { viewModel.removeMedia(media.id, editing.id) },
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(Spacing.xs)
                                    .size(28.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f)),
                            ) {
                                Icon(
                                    Icons.Filled.Close,
                                    contentDescription = stringResource(R.string.cd_remove_attachment),
                                    tint = MaterialTheme.colorScheme.surfaceContainerLowest,
                                    modifier = Modifier.size(14.dp),
                                )
                            }
                        }
                    }
                    // Opens the system photo / video picker; the pick is attached to this alert.
                    OutlinedButton(
                        onClick = {
                            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                        },
                        modifier = Modifier.size(150.dp, 110.dp),
                        enabled = !state.saving,
                        shape = RoundedCornerShape(12.dp),
                    ) {
                        // The tile's content description comes from alert_media_add; the add
                        // action itself has no visible text.
                        Icon(Icons.Filled.AddPhotoAlternate, contentDescription = stringResource(R.string.alert_media_add))
                    }
                }
            } else {
                // The after-save hint replaces the media row in create mode.
                Spacer(Modifier.height(Spacing.s))
                Text(
                    stringResource(R.string.alert_media_after_save),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            Spacer(Modifier.height(Spacing.l))

            // ── Publish toggle + save ─────────────────────────────────────────
            val publishNow = !(editing?.published ?: false)
            // publishNow is true for a new alert or a draft and false for a published one, so this
            // button publishes or unpublishes. For example, a published alert sends published =
            // false, and the label switches to unpublish to match.
            Button(
                onClick = {
                    if (editing == null) {
                        // Create mode sends every form value plus a null positional argument and
                        // the publish flag. What happens after creation is left to the handler
                        // passed as onCreated.
                        viewModel.create(
                            title, body, category, city, neighborhood, null, severity,
                            publish = publishNow, onCreated = AlertEditorPublishCreatedHandler,
                        )
                    } else {
                        // Edit mode sends the full set of edited fields together with the flipped
                        // published value, in one update request.
                        viewModel.update(
                            editing.id,
                            UpdateAlertRequest(
                                title = title, body = body, category = category,
                                city = city, neighborhood = neighborhood,
                                severity = severity, published = publishNow,
                            ),
                        )
                    }
                },
                enabled = canSubmit && !state.saving,
                modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
                shape = RoundedCornerShape(12.dp),
            ) {
                // The spinner replaces the label while saving. The button is also disabled then,
                // so it cannot be tapped twice.
                if (state.saving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp), strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Text(
                        stringResource(
                            if (editing?.published == true) R.string.alert_unpublish else R.string.alert_publish
                        )
                    )
                }
            }
            Spacer(Modifier.height(Spacing.s))
            // Uses the same canSubmit and saving gates as the primary button, so both stay
            // disabled together.
            OutlinedButton(
                onClick = {
                    if (editing == null) {
                        // Creating from the secondary button always stores a draft; onCreated is a
                        // no-op, so the screen stays open and relies on state.selected being
                        // set to the new alert to switch into edit mode.
                        viewModel.create(
                            title, body, category, city, neighborhood, null, severity,
                            publish = false, onCreated = AlertEditorDraftCreatedHandler,
                        )
                    } else {
                        // Unlike the primary button, this request does not set published. The
                        // request therefore carries whatever default UpdateAlertRequest declares
                        // for that field.
                        viewModel.update(
                            editing.id,
                            UpdateAlertRequest(
                                title = title, body = body, category = category,
                                city = city, neighborhood = neighborhood,
                                severity = severity,
                            ),
                        )
                    }
                },
                enabled = canSubmit && !state.saving,
                modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
                shape = RoundedCornerShape(12.dp),
            ) { Text(stringResource(R.string.alert_save_draft)) }

            Spacer(Modifier.height(Spacing.xl))
        }
    }

    // ── Delete confirmation ───────────────────────────────────────────────────
    if (confirmingDelete && editing != null) {
        // The dialog needs both the flag and an opened alert, so it cannot appear in create mode.
        // The confirm and cancel actions are built from helpers that receive the view model, the
        // alert, onClose and the flag holder.
        AlertDialog(
            onDismissRequest = { confirmingDelete = false },
            confirmButton = {
                TextButton(onClick = AlertEditorDeleteConfirmAction(viewModel, editing, onClose, confirmingDeleteState)) {
                    Text(stringResource(R.string.alert_delete_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = AlertEditorDeleteCancelAction(confirmingDeleteState)) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            title = { Text(stringResource(R.string.alert_delete)) },
            text = { Text(stringResource(R.string.alert_delete_message)) },
        )
    }
}

// ── Local form pieces ─────────────────────────────────────────────────────────

@Composable
private fun EditorField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    error: String?,
    singleLine: Boolean = false,
    minLines: Int = 1,
) {
    // This is a stateless wrapper: the caller owns the text and applies each change through
    // onValueChange. A non-null error turns on the field's error styling.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, style = MaterialTheme.typography.bodyMedium) },
        singleLine = singleLine,
        minLines = minLines,
        isError = error != null,
        textStyle = MaterialTheme.typography.bodyMedium,
        shape = RoundedCornerShape(8.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Guardian.tiers.containerLowest,
            unfocusedContainerColor = Guardian.tiers.containerLowest,
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = Color.Transparent,
        ),
    )
    // The error text is drawn below the field, not inside it, so each error adds height to the
    // form.
    error?.let {
        Text(
            it,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.padding(top = Spacing.xs),
        )
    }
}

/**
 * A tappable selection pill: a rounded container that fills with the accent
 * colour when selected. Used for both categories and severity.
 */
@Composable
private fun ChoicePill(
    label: String,
    selected: Boolean,
    accent: Color = MaterialTheme.colorScheme.primary,
    leading: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    // The accent colour only fills the container when the pill is selected; unselected pills all
    // share the neutral high tier.
    val containerColor = if (selected) accent else Guardian.tiers.containerHigh
    // Selected text always uses onPrimary, even when a severity accent replaces the primary colour
    // behind it.
    val contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
    // The clip comes before background and clickable, so both the fill and the ripple follow the
    // circle. Padding comes after clickable, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(containerColor)
            .clickable(onClick = onClick)
            .heightIn(min = 36.dp)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 6dp gap is added only when a leading slot exists, so label-only severity pills have
        // no stray spacing. The leading slot does not receive contentColor, so callers set their
        // own tint.
        if (leading != null) {
            leading()
            Spacer(Modifier.width(6.dp))
        }
        Text(
            label,
            color = contentColor,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
        )
    }
}
