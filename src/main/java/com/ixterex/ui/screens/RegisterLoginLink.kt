/*
 * Renders the already_account prompt in small muted text, then a 6 dp gap, then an underlined,
 * semi-bold, primary-coloured go_login text that triggers the callback.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.ixterex.R

/**
 * Only the second text is clickable, and tapping it calls onGoToLogin directly with no checks or
 * state changes.
 */
private class RegisterLoginLink(
    private val onGoToLogin: () -> Unit
) {
    /**
     * Emits two texts and a spacer with no layout of its own. The width-only spacer separates them
     * only when the caller places this content in a row.
     */
    val content: @Composable () -> Unit = {
        Text(
            stringResource(R.string.already_account),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.go_login),
            modifier = Modifier.clickable(onClick = onGoToLogin),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
