/*
 * Builds the row content for a registration submit button: a 20 dp icon, an 8 dp gap, then
 * semi-bold titleMedium text. Which string resource the text uses depends on the working flag,
 * read from the constructor's state object each time the content composes.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.viewmodel.AuthUiState

/**
 * Keeps one state object for its lifetime. The icon's content description is null, so the text
 * alone labels the button.
 */
private class RegisterButtonLabel(
    private val state: AuthUiState
) {
    // Shows the working text instead of the submit text while a request is running
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.HowToReg, null, Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(
                if (state.working) R.string.auth_working else R.string.reg_submit
            ),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
