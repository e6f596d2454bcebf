/*
 * Renders the account screen from the profile view model's state flow. The flow is collected once
 * in ProfileScreen and passed down as a State, so panes and button labels read the latest value
 * when they recompose. Typed input goes into remembered MutableStates that small handler classes
 * write. Click actions read those states at click time and call view model methods. Results such
 * as fieldErrors, error, isSaving and the saved or changed flags come back through the same state.
 * The two confirmation dialogs are driven by flags held in ProfileScreen and toggled by the open,
 * dismiss and confirm actions.
 */
package com.ixterex.ui.screens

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
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

import com.ixterex.R
import com.ixterex.notifications.ReportNotifications
import com.ixterex.notifications.ReportWatchWorker
import com.ixterex.ui.components.FieldLabel
import com.ixterex.ui.components.GuardianTextField
import com.ixterex.ui.components.PasswordStrengthMeter
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ProfileUiState
import com.ixterex.ui.viewmodel.ProfileViewModel

/**
 * The account screen: the identity pane, or the security pane for [ProfileTab.SECURITY] and
 * [ProfileTab.SETTINGS]. A deleted account is forgotten at once, which returns to sign-in.
 */
@Composable
fun ProfileScreen(
    profileVm: ProfileViewModel,
    authVm: AuthViewModel,
    pane: ProfileTab?,
    onPaneChange: (ProfileTab?) -> Unit,
    onLogout: () -> Unit,
    onLogoutEverywhere: () -> Unit = { authVm.logoutEverywhere() },
    onAccountDeleted: () -> Unit = {
        authVm.forgetDeletedAccount()
        profileVm.reset()
    },
) {
    // Kept as a State holder so panes and labels can read it themselves; state on the next line is
    // only this composition's snapshot.
    val uiState = profileVm.state.collectAsState()
    val state = uiState.value
    // Keyed on isDeleted, so the effect restarts only when the flag changes, not on every
    // recomposition. It calls the callback when the flag is true, including on first composition;
    // a restart with false does nothing.
    LaunchedEffect(state.isDeleted) { if (state.isDeleted) onAccountDeleted() }
    // SETTINGS has no pane of its own and shares the security tab, so both give index 1 below; a
    // null pane shows the identity pane.
    val security = pane == ProfileTab.SECURITY || pane == ProfileTab.SETTINGS
    // The dialogs' states live here: the dialogs are composed outside the scrolled column.
    val confirmingGlobalLogoutState = remember { mutableStateOf(false) }
    val confirmingDeletionState = remember { mutableStateOf(false) }
    // Shared by the open action, which clears it, and by the deletion dialog, which edits it and
    // sends it on confirm.
    val deletePasswordState = remember { mutableStateOf("") }
    // Padding comes after verticalScroll, so it applies inside the scrolled content and scrolls
    // with it.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.m)) {
        TabRow(selectedTabIndex = if (security) 1 else 0) {
            // Tapping a tab only reports the choice; the shown pane changes when the caller passes
            // a new pane back. The security tab always reports SECURITY, never SETTINGS.
            Tab(!security, { onPaneChange(ProfileTab.IDENTITY) }, text = { Text(stringResource(R.string.account_tab_identity)) })
            Tab(security, { onPaneChange(ProfileTab.SECURITY) }, text = { Text(stringResource(R.string.account_tab_security)) })
        }
        Spacer(Modifier.height(Spacing.m))
        // The loading note shows only while no user is loaded yet; a reload with a user already
        // present shows no note.
        if (state.user == null && state.isLoading) Note(stringResource(R.string.account_loading))
        // This is the screen-level error; the deletion dialog shows the same error again inside
        // itself.
        ErrorNote(state.error)
        // Only one pane is composed at a time, so switching tabs drops the other pane's remembered
        // values, such as half-typed passwords.
        if (security) {
            SecurityPane(profileVm, uiState, onLogout, confirmingGlobalLogoutState, confirmingDeletionState, deletePasswordState)
        } else {
            IdentityPane(profileVm, uiState)
        }
    }
    // Dialogs take the snapshot rather than the holder; ProfileScreen reads uiState.value, so it
    // recomposes and passes a fresh snapshot on each change.
    if (confirmingDeletionState.value) DeletionDialog(profileVm, state, confirmingDeletionState, deletePasswordState)
    if (confirmingGlobalLogoutState.value) GlobalLogoutDialog(onLogoutEverywhere, confirmingGlobalLogoutState)
}

@Composable
private fun IdentityPane(viewModel: ProfileViewModel, uiState: State<ProfileUiState>) {
    val state = uiState.value
    val user = state.user
    // Keyed on the loaded account, so the values the server saved come back into the fields.
    val fullNameState = remember(user) { mutableStateOf(user?.fullName.orEmpty()) }
    val phoneState = remember(user) { mutableStateOf(user?.phone.orEmpty()) }
    val addressState = remember(user) { mutableStateOf(user?.address.orEmpty()) }
    Section(R.string.account_section_identity)
    Note(stringResource(R.string.account_profile_hint))
    FieldLabel(stringResource(R.string.account_field_name), required = true)
    // The error keys "fullName", "phone" and "address" must match the keys in fieldErrors; if a
    // key is absent, the field shows no error.
    GuardianTextField(fullNameState.value, ProfileFullNameChangeHandler(fullNameState),
        leadingIcon = Icons.Filled.Badge, isError = "fullName" in state.fieldErrors)
    FieldError(state.fieldErrors["fullName"])
    FieldLabel(stringResource(R.string.account_field_phone), required = true)
    GuardianTextField(phoneState.value, ProfilePhoneChangeHandler(phoneState),
        leadingIcon = Icons.Filled.Dialpad, keyboardType = KeyboardType.Phone, isError = "phone" in state.fieldErrors)
    FieldError(state.fieldErrors["phone"])
    FieldLabel(stringResource(R.string.account_field_address))
    GuardianTextField(addressState.value, ProfileAddressChangeHandler(addressState),
        leadingIcon = Icons.Filled.Home, isError = "address" in state.fieldErrors)
    FieldError(state.fieldErrors["address"])
    FieldLabel(stringResource(R.string.account_field_email))
    // The email is only displayed: it has no editable state and the save action never sends it.
    Text(user?.email.orEmpty(), style = MaterialTheme.typography.bodyLarge)
    Note(stringResource(R.string.account_email_locked))
    // Follows the view model's profileSaved flag, so the note can stay visible after the fields
    // are edited again.
    if (state.profileSaved) Note(stringResource(R.string.account_saved), MaterialTheme.colorScheme.primary)
    Row(Modifier.fillMaxWidth().padding(vertical = Spacing.s), horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // Cancel restores from the same user the fields were keyed on, undoing any typing since
        // the last load.
        OutlinedButton(onClick = ProfileCancelEditAction(user, viewModel, fullNameState, phoneState, addressState)) {
            Text(stringResource(R.string.account_cancel))
        }
        // Disabled while any save runs, so a second submit is blocked; the label swaps to a
        // spinner on the same flag.
        Button(
            onClick = ProfileSaveAction(viewModel, fullNameState, phoneState, addressState),
            enabled = !state.isSaving,
        ) { ProfileSaveButtonLabel(uiState).invoke(this) }
    }
}

@Composable
private fun SecurityPane(
    viewModel: ProfileViewModel,
    uiState: State<ProfileUiState>,
    onLogout: () -> Unit,
    confirmingGlobalLogoutState: MutableState<Boolean>,
    confirmingDeletionState: MutableState<Boolean>,
    deletePasswordState: MutableState<String>,
) {
    val state = uiState.value
    val appContext = LocalContext.current.applicationContext
    // Remembered without keys: the text survives recomposition but is lost when this pane leaves
    // composition.
    val currentState = remember { mutableStateOf("") }
    val nextState = remember { mutableStateOf("") }
    val confirmState = remember { mutableStateOf("") }
    // The watcher's setting is read only when the state is first remembered; after that, the
    // switch handler keeps the state and the watcher in step.
    val notificationsOnState = remember { mutableStateOf(ReportWatchWorker.notificationsWanted(appContext)) }
    // Flagged only once the confirm field has text. For new "abc": confirm "" gives false, "ab"
    // gives true and "abc" gives false.
    val mismatch = confirmState.value.isNotEmpty() && confirmState.value != nextState.value

    Section(R.string.account_section_password)
    FieldLabel(stringResource(R.string.account_current_password), required = true)
    GuardianTextField(currentState.value, ProfileCurrentPasswordChangeHandler(currentState),
        leadingIcon = Icons.Filled.Lock, isPassword = true, isError = "currentPassword" in state.fieldErrors)
    FieldError(state.fieldErrors["currentPassword"])
    FieldLabel(stringResource(R.string.account_new_password), required = true)
    GuardianTextField(nextState.value, ProfileNewPasswordChangeHandler(nextState),
        leadingIcon = Icons.Filled.LockReset, isPassword = true, isError = "newPassword" in state.fieldErrors)
    FieldError(state.fieldErrors["newPassword"])
    // Counts the criteria met. "password12" has 10 characters and a digit, so it scores 2;
    // "longpassword1" has 13 characters and a digit, so it scores 3.
    PasswordStrengthMeter(passwordStrength(nextState.value))
    FieldLabel(stringResource(R.string.account_confirm_password), required = true)
    GuardianTextField(confirmState.value, ProfileConfirmPasswordChangeHandler(confirmState),
        leadingIcon = Icons.Filled.Lock, isPassword = true, isError = mismatch)
    FieldError(if (mismatch) stringResource(R.string.account_password_mismatch) else null)
    Note(stringResource(R.string.account_password_warning))
    if (state.passwordChanged) Note(stringResource(R.string.account_password_changed), MaterialTheme.colorScheme.primary)
    // The confirm field gates this button but is never sent. The button is enabled only when
    // current and new are non-empty, confirm equals new and no save runs. For example, current
    // "a", new "b", confirm "b" enables it.
    Button(
        onClick = ProfileChangePasswordAction(viewModel, currentState, nextState),
        enabled = currentState.value.isNotEmpty() && nextState.value.isNotEmpty() &&
            confirmState.value == nextState.value && !state.isSaving,
    ) { ProfileChangePasswordButtonLabel(uiState).invoke(this) }

    Section(R.string.account_section_notifications)
    Note(stringResource(R.string.account_notifications_body))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.account_notifications_toggle), Modifier.weight(1f))
        // The handler updates this state and informs the watcher in a single call.
        Switch(notificationsOnState.value, ProfileNotificationsChangeHandler(appContext, notificationsOnState))
    }
    // Shown only when notifications are wanted but ReportNotifications.canNotify returns false for
    // the app context. The check runs again on each recomposition of this pane.
    if (notificationsOnState.value && !ReportNotifications.canNotify(appContext)) {
        Note(stringResource(R.string.account_notifications_blocked))
    }

    Section(R.string.account_section_sessions)
    Note(stringResource(R.string.account_sessions_body))
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // Plain logout calls onLogout directly with no confirmation, unlike logging out
        // everywhere.
        OutlinedButton(onClick = onLogout) { Text(stringResource(R.string.auth_logout)) }
        OutlinedButton(onClick = ProfileOpenGlobalLogoutAction(confirmingGlobalLogoutState)) {
            Text(stringResource(R.string.account_logout_everywhere))
        }
    }

    Section(R.string.account_section_delete)
    // Only opens the dialog and starts the preview load; deletion still needs the password confirm
    // inside it.
    Button(
        onClick = ProfileOpenDeletionAction(viewModel, deletePasswordState, confirmingDeletionState),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
    ) { Text(stringResource(R.string.account_delete_action)) }
}

/** Deletion: what will be erased, and the password that confirms it. */
@Composable
private fun DeletionDialog(
    viewModel: ProfileViewModel,
    state: ProfileUiState,
    confirmingDeletionState: MutableState<Boolean>,
    deletePasswordState: MutableState<String>,
) {
    // While this is null, for example before the preview started by the open action has arrived,
    // the counts are left out and the rest of the dialog still works.
    val preview = state.deletionPreview
    // A dismiss request only clears the flag, and the typed password stays until the next open
    // clears it. Confirm is enabled only with a non-empty password while isDeleting is false, so
    // taps during a deletion do nothing.
    AlertDialog(
        onDismissRequest = ProfileDismissDeletionAction(confirmingDeletionState),
        title = { Text(stringResource(R.string.account_delete_title)) },
        text = {
            Column {
                Text(stringResource(R.string.account_delete_body))
                if (preview != null) {
                    Text(stringResource(R.string.account_delete_counts_reports, preview.reports))
                    Text(stringResource(R.string.account_delete_counts_drafts, preview.drafts))
                    Text(stringResource(R.string.account_delete_counts_attachments, preview.attachments))
                    Text(stringResource(R.string.account_delete_counts_messages, preview.messages))
                }
                Note(stringResource(R.string.account_delete_public_warning))
                Note(stringResource(R.string.account_delete_warning))
                FieldLabel(stringResource(R.string.account_delete_password_label), required = true)
                GuardianTextField(deletePasswordState.value, ProfileDeletePasswordChangeHandler(deletePasswordState),
                    isPassword = true, isError = "password" in state.fieldErrors)
                // The server-side error key here is "password", separate from the password-change
                // keys.
                FieldError(state.fieldErrors["password"])
                // Repeats the screen error so it can be seen while the dialog is up.
                ErrorNote(state.error)
            }
        },
        confirmButton = {
            TextButton(
                onClick = ProfileConfirmDeletionAction(viewModel, deletePasswordState),
                enabled = deletePasswordState.value.isNotEmpty() && !state.isDeleting,
            ) { Text(stringResource(R.string.account_delete_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = ProfileDismissDeletionAction(confirmingDeletionState)) {
                // Cancel works the same as a dismiss request and leaves the password and any
                // loaded preview in place.
                Text(stringResource(R.string.account_cancel))
            }
        },
    )
}

@Composable
private fun GlobalLogoutDialog(onLogoutEverywhere: () -> Unit, confirmingGlobalLogoutState: MutableState<Boolean>) {
    // Both dismiss paths only clear the flag; only the confirm button calls onLogoutEverywhere.
    AlertDialog(
        onDismissRequest = ProfileDismissGlobalLogoutAction(confirmingGlobalLogoutState),
        title = { Text(stringResource(R.string.account_logout_everywhere)) },
        text = { Text(stringResource(R.string.account_logout_everywhere_body)) },
        confirmButton = {
            TextButton(onClick = ProfileConfirmGlobalLogoutAction(onLogoutEverywhere, confirmingGlobalLogoutState)) {
                Text(stringResource(R.string.account_logout_everywhere_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = ProfileDismissGlobalLogoutAction(confirmingGlobalLogoutState)) {
                Text(stringResource(R.string.account_cancel))
            }
        },
    )
}

@Composable
private fun Section(title: Int) {
    // A larger gap above than below ties each title to the content that follows; title is a string
    // resource id.
    Spacer(Modifier.height(Spacing.m))
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(Spacing.s))
}

@Composable
private fun Note(text: String, color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    // Defaults to onSurfaceVariant; error and success notes pass their own colour.
    Text(text, style = MaterialTheme.typography.bodySmall, color = color, modifier = Modifier.padding(vertical = Spacing.xs))
}

/** A field's error under it; nothing when there is none. */
@Composable
private fun FieldError(message: String?) {
    if (message != null) Note(message, MaterialTheme.colorScheme.error)
}

/** The view model's error, its network marker shown in the app's words. */
@Composable
private fun ErrorNote(error: String?) {
    if (error != null) {
        // Matches the view model's NETWORK_ERROR constant by equality; any other error text is
        // shown as given.
        FieldError(if (error == ProfileViewModel.NETWORK_ERROR) stringResource(R.string.error_network) else error)
    }
}
