/*
 * Supplies a button's row-slot content from an AuthUiState: a small progress spinner while working
 * is true, otherwise the localized confirm text.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixterex.R
import com.ixterex.ui.viewmodel.AuthUiState

/** Button label slot — spinner while working, otherwise the confirm text. */
internal class LoginVerifyButtonLabel(
    private val state: AuthUiState,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(buttonScope: RowScope) {
        if (state.working) {
            // Tinted onPrimary, the colour meant for content drawn over primary-coloured surfaces.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            // Resolved through resources, so the label follows the device locale.
            Text(text = stringResource(R.string.mfa_confirm))
        }
    }
}
