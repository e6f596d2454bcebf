package com.ixterex.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.shared.UserDto
import com.ixterex.ui.screens.ProfileTab

/**
 * The top bar's account menu: who is signed in, then the account, complaints and settings panes,
 * and sign-out. Each entry closes the menu before its action runs.
 */
@Composable
fun ProfileMenuButton(
    user: UserDto,
    english: Boolean,
    onAccount: () -> Unit,
    onComplaint: () -> Unit,
    onSettings: () -> Unit,
    onLogout: () -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(Icons.Filled.AccountCircle, contentDescription = stringResource(R.string.account_menu))
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(user.fullName, style = MaterialTheme.typography.titleSmall) },
                onClick = {},
                enabled = false,
            )
            HorizontalDivider()
            MenuEntry(ProfileTab.MY.label(english), Icons.Filled.Person) { open = false; onAccount() }
            MenuEntry(ProfileTab.COMPLAINTS.label(english), Icons.Filled.ReportProblem) { open = false; onComplaint() }
            MenuEntry(ProfileTab.SETTINGS.label(english), Icons.Filled.Settings) { open = false; onSettings() }
            MenuEntry(stringResource(R.string.auth_logout), Icons.AutoMirrored.Filled.Logout) { open = false; onLogout() }
        }
    }
}

@Composable
private fun MenuEntry(label: String, icon: ImageVector, onClick: () -> Unit) {
    DropdownMenuItem(text = { Text(label) }, leadingIcon = { Icon(icon, contentDescription = null) }, onClick = onClick)
}
