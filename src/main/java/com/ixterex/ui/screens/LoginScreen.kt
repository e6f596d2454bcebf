package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.components.AuthScreenBody
import com.ixterex.ui.components.FieldLabel
import com.ixterex.ui.components.GuardianHeader
import com.ixterex.ui.components.GuardianTextField
import com.ixterex.ui.components.WrappingRow
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AuthUiState

/**
 * Sign-in screen: e-mail and password, links to registration and to the password reset (which
 * takes the typed e-mail along), Google/Apple buttons, and a help button offering the help page
 * ([onOpenHelp]) and a call to the police, 117 ([onCallPolice]).
 */
@Composable
fun LoginScreen(
    state: AuthUiState,
    isEnglish: Boolean,
    onToggleLanguage: () -> Unit,
    onLogin: (String, String) -> Unit,
    onRegister: () -> Unit,
    onForgotPassword: (String) -> Unit,
    onGoogleSelected: () -> Unit,
    onAppleSelected: () -> Unit,
    onOpenHelp: () -> Unit,
    onCallPolice: () -> Unit,
) {
    val emailState = rememberSaveable(init = LoginEmailStateFactory)
    val passwordState = rememberSaveable(init = LoginPasswordStateFactory)
    var showHelp by rememberSaveable { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        GuardianHeader(isEnglish, onToggleLanguage)
        AuthScreenBody(topPadding = 16.dp) {
            Text(stringResource(R.string.login_badge), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.login_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(20.dp))

            // "__network__" stands for the app's own network text; any other error is the server's.
            state.error?.let { error ->
                Text(
                    if (error == "__network__") stringResource(R.string.error_network) else error,
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.errorContainer).padding(12.dp),
                )
                Spacer(Modifier.height(16.dp))
            }

            FieldLabel(stringResource(R.string.field_identifier), required = true)
            Spacer(Modifier.height(6.dp))
            GuardianTextField(
                value = emailState.value,
                onValueChange = LoginEmailChangeHandler(emailState),
                placeholder = stringResource(R.string.field_identifier_example),
                leadingIcon = Icons.Filled.AlternateEmail,
                isError = state.fieldErrors.containsKey("email"),
                keyboardType = KeyboardType.Email,
            )
            Spacer(Modifier.height(16.dp))
            FieldLabel(stringResource(R.string.auth_password), required = true)
            Spacer(Modifier.height(6.dp))
            GuardianTextField(
                value = passwordState.value,
                onValueChange = LoginPasswordChangeHandler(passwordState),
                placeholder = "••••••••",
                leadingIcon = Icons.Filled.Lock,
                isError = state.fieldErrors.containsKey("password"),
                isPassword = true,
            )
            TextButton(onClick = LoginForgotPasswordAction(onForgotPassword, emailState)) {
                Text(stringResource(R.string.forgot_password))
            }
            Spacer(Modifier.height(8.dp))
            val label = LoginButtonLabel(state)
            Button(
                onClick = LoginSubmitAction(onLogin, emailState, passwordState),
                enabled = emailState.value.isNotBlank() && passwordState.value.isNotEmpty() && !state.working,
                shape = RoundedCornerShape(8.dp),
                modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
            ) { label(this) }

            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onGoogleSelected, modifier = Modifier.weight(1f)) { Text("Google") }
                OutlinedButton(onClick = onAppleSelected, modifier = Modifier.weight(1f)) { Text("Apple") }
            }
            Spacer(Modifier.height(24.dp))
            WrappingRow { LoginRegisterLink(onRegister)() }
            Spacer(Modifier.height(16.dp))
            OutlinedButton(onClick = { showHelp = true }, modifier = Modifier.fillMaxWidth(), content = LoginScreenSingletons.helpButtonLabel)
            Spacer(Modifier.height(16.dp))
            Text(stringResource(R.string.compliance_footer), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
        }
    }

    if (showHelp) {
        AlertDialog(
            onDismissRequest = { showHelp = false },
            title = { Text(stringResource(R.string.help_title)) },
            text = { Text(stringResource(R.string.help_body)) },
            confirmButton = {
                TextButton(onClick = { showHelp = false; onCallPolice() }) { Text(stringResource(R.string.home_emergency_police)) }
            },
            dismissButton = {
                TextButton(onClick = { showHelp = false; onOpenHelp() }) { Text(stringResource(R.string.help_action)) }
            },
        )
    }
}
