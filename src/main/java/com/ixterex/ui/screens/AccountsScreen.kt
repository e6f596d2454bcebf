/*
 * Renders the admin accounts list from AccountsViewModel state and sends every user action back to
 * the view model. One lazy column holds, in order, the search field, the filter chips, an optional
 * error banner, a spinner or empty message, one card per account and a pager. Role changes go
 * straight to setRole. Disable and enable first pass through a confirmation dialog held in local
 * state. While the view model reports saving, every card button is disabled.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.AdminUserDto
import com.ixterex.shared.UserRole
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.Pager
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AccountFilter
import com.ixterex.ui.viewmodel.AccountsViewModel

/** Admin accounts: search, status filter, pages of 20, disable/enable and role change. */
@Composable
fun AccountsScreen(viewModel: AccountsViewModel) {
    // The screen recomposes whenever the view model emits new state; everything below reads from
    // this snapshot.
    val state by viewModel.state.collectAsState()
    // The account whose disable/enable confirmation is open, if any.
    var confirming by remember { mutableStateOf<AdminUserDto?>(null) }
    // The effect is keyed on Unit, so load runs once when the screen enters composition, not on
    // each recomposition. This call passes no offset, while the pager passes one.
    LaunchedEffect(Unit) { viewModel.load() }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.s),
    ) {
        item {
            Spacer(Modifier.height(Spacing.s))
            // The field shows state.query, so a keystroke only appears once search has run and the
            // new query has come back in state.
            OutlinedTextField(
                value = state.query, onValueChange = viewModel::search, modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.accounts_search_hint)) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
            )
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
                // There is one chip per AccountFilter entry. The when below has no else branch, so
                // a new filter value will not compile until it gets a label.
                AccountFilter.entries.forEach { f ->
                    val label = when (f) {
                        AccountFilter.ALL -> R.string.accounts_filter_all
                        AccountFilter.ACTIVE -> R.string.accounts_filter_active
                        AccountFilter.DISABLED -> R.string.accounts_filter_disabled
                    }
                    FilterChip(selected = state.filter == f, onClick = { viewModel.filter(f) }, label = { Text(stringResource(label)) })
                }
            }
        }
        state.error?.let { error ->
            item {
                // NETWORK_ERROR is a marker that is swapped for the localised network message; any
                // other error string is shown as it is.
                DetailBanner(
                    Icons.Filled.Warning,
                    if (error == AccountsViewModel.NETWORK_ERROR) stringResource(R.string.error_network) else error,
                    MaterialTheme.colorScheme.errorContainer,
                    MaterialTheme.colorScheme.onErrorContainer,
                )
            }
        }
        // The spinner shows only when a load runs with nothing listed yet, so a reload keeps the
        // current accounts visible. The empty message appears only when not loading and the list
        // is empty.
        if (state.loading && state.accounts.isEmpty()) {
            item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
        } else if (state.accounts.isEmpty()) {
            item { Text(stringResource(R.string.accounts_empty), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Keying by id keeps each card's remembered state, such as an open role menu, with its
        // account. The status button only sets confirming; nothing changes until the dialog is
        // confirmed.
        items(state.accounts, key = { it.id }) { account ->
            AccountCard(account, enabled = !state.saving, onRole = { viewModel.setRole(account.id, it) }, onStatus = { confirming = account })
        }
        // The pager is disabled while a load runs, so it cannot request another page during one;
        // its callback passes the new offset to load.
        item { Pager(state.offset, state.limit, state.total, enabled = !state.loading) { viewModel.load(it) } }
    }

    // Only confirming drives the dialog; every exit path sets it back to null, which closes the
    // dialog.
    confirming?.let { account ->
        val disabling = account.disabledAt == null
        // disabling is true when the account has no disabledAt. The reason is remembered per
        // account id, so opening the dialog for another account starts with an empty reason.
        var reason by remember(account.id) { mutableStateOf("") }
        // On confirm the reason is trimmed, a blank reason becomes null, and it is sent only when
        // disabling. For example "  spam " is sent as "spam" and "   " as null, and enabling
        // always sends null.
        AlertDialog(
            onDismissRequest = { confirming = null },
            title = { Text(stringResource(if (disabling) R.string.accounts_disable_title else R.string.accounts_enable_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
                    Text(stringResource(if (disabling) R.string.accounts_disable_body else R.string.accounts_enable_body))
                    if (disabling) OutlinedTextField(reason, { reason = it }, label = { Text(stringResource(R.string.accounts_disable_reason)) })
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setDisabled(account.id, disabling, reason.trim().ifEmpty { null }.takeIf { disabling })
                    confirming = null
                }) { Text(stringResource(if (disabling) R.string.accounts_disable else R.string.accounts_enable)) }
            },
            dismissButton = { TextButton(onClick = { confirming = null }) { Text(stringResource(R.string.account_cancel)) } },
        )
    }
}

/** One account: identity, role menu, dates, report count, status and the disable/enable button. */
@Composable
private fun AccountCard(account: AdminUserDto, enabled: Boolean, onRole: (UserRole) -> Unit, onStatus: () -> Unit) {
    var menuOpen by remember { mutableStateOf(false) }
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Guardian.tiers.containerLow).padding(Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.half),
    ) {
        Text(account.fullName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(account.email, color = muted)
        Text(account.phone, color = muted)
        // take(10) keeps the first ten characters of the timestamp string. That is the date part
        // when the string starts in YYYY-MM-DD form, and a shorter string is kept whole.
        Text(stringResource(R.string.accounts_created_on, account.createdAt.take(10)), style = MaterialTheme.typography.bodySmall)
        Text(stringResource(R.string.accounts_reports_count, account.reportCount), style = MaterialTheme.typography.bodySmall)
        // The disabled line appears only when disabledAt is set; the reason is appended after a
        // dash when one exists.
        account.disabledAt?.let { at ->
            Text(
                stringResource(R.string.accounts_disabled_since, at.take(10)) + (account.disabledReason?.let { " — $it" } ?: ""),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s), verticalAlignment = Alignment.CenterVertically) {
            Box {
                // The role button and the status button share the enabled flag, so both lock while
                // a save runs.
                OutlinedButton(onClick = { menuOpen = true }, enabled = enabled) {
                    Text(roleLabel(account.role))
                    Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Picking the current role only closes the menu; onRole fires only for a
                    // different role.
                    UserRole.entries.forEach { role ->
                        DropdownMenuItem(text = { Text(roleLabel(role)) }, onClick = {
                            menuOpen = false
                            if (role != account.role) onRole(role)
                        })
                    }
                }
            }
            TextButton(onClick = onStatus, enabled = enabled) {
                Text(stringResource(if (account.disabledAt == null) R.string.accounts_disable else R.string.accounts_enable))
            }
        }
    }
}

/**
 * Maps each UserRole to its string resource. The when is exhaustive, so a new role will not
 * compile until it is added here.
 */
@Composable
private fun roleLabel(role: UserRole): String = stringResource(
    when (role) {
        UserRole.CITIZEN -> R.string.role_citizen
        UserRole.VICTIM -> R.string.role_victim
        UserRole.INSTITUTION -> R.string.role_institution
        UserRole.ALLY -> R.string.role_ally
        UserRole.VOLUNTEER -> R.string.role_volunteer
        UserRole.NGO -> R.string.role_ngo
        UserRole.INVESTIGATOR -> R.string.role_investigator
        UserRole.MODERATOR -> R.string.role_moderator
        UserRole.ADMIN -> R.string.role_admin
    }
)
