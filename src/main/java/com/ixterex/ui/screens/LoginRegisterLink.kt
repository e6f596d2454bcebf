/*
 * Composable content showing a muted prompt followed by a link-styled text that calls the given
 * callback when tapped. The two Text items and the width-only Spacer between them are emitted
 * directly into the caller's layout. The Spacer separates them horizontally only when the caller
 * places them in a Row.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.ixterex.R

// Prompt with a clickable link leading to registration
internal class LoginRegisterLink(
        private val onGoToRegister: (() -> Unit),
    ) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        Text(
            stringResource(R.string.no_account),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.width(6.dp))
        // Only this second text is clickable; taps on the prompt do nothing. The primary colour
        // and underline set it apart as the link.
        Text(
            stringResource(R.string.go_register),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.clickable(onClick = onGoToRegister),
            textDecoration = TextDecoration.Underline
        )
    }
}
