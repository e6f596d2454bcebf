/*
 * Draws the second login step as a Compose screen that reads an AuthUiState and reports user
 * actions only through the callbacks it is given. The typed code lives in local Compose state. The
 * header, masked-address banner, optional error banner, code field and buttons are stacked in one
 * centered column. The challenge, error text, field errors and working flag all come from the
 * passed state, so the screen changes only when the caller supplies a new state. Checking the code
 * is left to whoever handles onVerify.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.MfaChallengeDto
import com.ixterex.ui.components.AuthScreenBody
import com.ixterex.ui.components.DetailBanner
import com.ixterex.ui.components.GuardianHeader
import com.ixterex.ui.components.GuardianTextField
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AuthUiState

/**
 * Step 2 of the login: enter the 6-digit code mailed to the user.
 * The masked address comes from the pending challenge held in state;
 * without a challenge nothing is shown.
 */
@Composable
fun LoginVerifyScreen(
    state: AuthUiState,
    isEnglish: Boolean,
    onToggleLanguage: () -> Unit,
    onVerify: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // The return comes before remember, so the typed code is kept only while a challenge exists.
    // If the challenge goes away and comes back, the field starts empty again.
    val challenge = state.challenge ?: return
    // remember keeps the entry across recompositions but not across configuration changes, and
    // nothing here clears it after a failed attempt.
    var code by remember { mutableStateOf("") }

    Column(Modifier.fillMaxSize()) {
        // The language toggle is passed straight to the header. isEnglish is not read anywhere
        // else here.
        GuardianHeader(isEnglish, onToggleLanguage)

        // With zero top padding the body starts right under the header, and the Spacing.l spacer
        // below gives the gap.
        AuthScreenBody(topPadding = 0.dp, bottomPadding = 24.dp) {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(Spacing.l))
                // The shield badge is a 64dp circle holding a 30dp icon. Its null
                // contentDescription keeps it out of accessibility announcements.
                Box(
                    Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Guardian.tiers.primaryFixed),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.Shield,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = Guardian.tiers.onPrimaryFixed,
                    )
                }
                Spacer(Modifier.height(Spacing.m))
                Text(
                    stringResource(R.string.mfa_title),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(Spacing.xs))
                Text(
                    stringResource(R.string.mfa_subtitle),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.height(Spacing.m))
                // The masked address is passed as the format argument of mfa_sent_to, so it
                // appears only where that resource has a placeholder for it.
                DetailBanner(
                    icon = Icons.Filled.MarkEmailRead,
                    text = stringResource(R.string.mfa_sent_to, challenge.maskedEmail),
                    containerColor = Guardian.tiers.containerHigh,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                )

                // This banner and its own small spacer appear only when state.error is non-null,
                // so the content below moves down when an error arrives.
                state.error?.let { err ->
                    Spacer(Modifier.height(Spacing.s))
                    // The exact text "__network__" is a marker that is swapped for the localized
                    // network message. Any other error string is shown as given.
                    val msg = if (err == "__network__")
                        stringResource(R.string.error_network) else err
                    DetailBanner(
                        icon = Icons.Filled.Warning,
                        text = msg,
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.onErrorContainer,
                    )
                }

                Spacer(Modifier.height(Spacing.m))
                // Only a "code" entry in fieldErrors marks this field as an error.
                // KeyboardType.Number only chooses the keyboard, so onValueChange takes whatever
                // text arrives.
                GuardianTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = stringResource(R.string.mfa_code_hint),
                    leadingIcon = Icons.Filled.Pin,
                    isError = "code" in state.fieldErrors,
                    keyboardType = KeyboardType.Number,
                )

                Spacer(Modifier.height(Spacing.m))
                // The button is enabled only at exactly six characters and while no request is
                // running. With 5 or 7 characters, or with working true, it stays disabled. The
                // raw text is passed on unchanged.
                Button(
                    onClick = { onVerify(code) },
                    enabled = code.length == 6 && !state.working,
                    modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
                    shape = RoundedCornerShape(12.dp),
                ) { LoginVerifyButtonLabel(state)(this) }

                Spacer(Modifier.height(Spacing.xs))
                // Unlike the verify button, cancel stays enabled while working is true.
                TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
                    LoginVerifyScreenSingletons.cancelButtonLabel(this)
                }

                Spacer(Modifier.height(Spacing.m))
                // This footer is plain text and has no click handling.
                Text(
                    stringResource(R.string.mfa_not_you),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.outline,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
