/*
 * Draws the password-change button's content from the current ProfileUiState. While isSaving is
 * true it shows an 18dp onPrimary spinner, and otherwise it shows the account_change_password
 * text.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixterex.R
import com.ixterex.ui.viewmodel.ProfileUiState

/** Button label with an inline spinner while saving a password change. */
internal class ProfileChangePasswordButtonLabel(
    private val uiState: State<ProfileUiState>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        // Reading uiState.value here makes the label recompose on each state change.
        // ProfileSaveButtonLabel reads the same isSaving flag, so both buttons spin during any
        // save.
        if (uiState.value.isSaving) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(stringResource(R.string.account_change_password))
        }
    }
}
