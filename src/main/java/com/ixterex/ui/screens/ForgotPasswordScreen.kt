/*
 * Renders a three-step password reset flow driven by the state of ForgotPasswordViewModel. The
 * top-level screen collects that state and draws the header, a back row and an optional error
 * banner. It then picks the step composable that matches state.step. Each step reads the same
 * state for its working flag and field errors, keeps the typed input in local remembered state,
 * and passes that input to the view model only through requestCode, confirm or backToRequest.
 * Moving between steps happens only when the view model changes state.step; the private card,
 * button, banner and field-error helpers give every step the same look.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ixterex.R
import com.ixterex.ui.components.AuthScreenBody
import com.ixterex.ui.components.FieldLabel
import com.ixterex.ui.components.GuardianHeader
import com.ixterex.ui.components.GuardianTextField
import com.ixterex.ui.components.PasswordStrengthMeter
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel
import com.ixterex.ui.viewmodel.ResetStep

/**
 * Screen for password reset: request a reset code, confirm it with a new
 * password, then offer a way back to the sign-in screen. Re-uses the auth
 * header/body chrome.
 */
@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel,
    isEnglish: Boolean,
    onToggleLanguage: () -> Unit,
    onBackToLogin: () -> Unit,
) {
    // Delegated collection means every new state value recomposes the screen; step, error and
    // email all come from this single object.
    val state by viewModel.state.collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        GuardianHeader(
            isEnglish = isEnglish,
            onToggleLanguage = onToggleLanguage,
        )

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow calls onBackToLogin directly without going through the view model, so
            // it leaves from any step, even while a request is working.
            IconButton(onClick = onBackToLogin) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back_to_sign_in),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            Text(
                text = stringResource(R.string.reset_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        AuthScreenBody(topPadding = 0.dp) {
            Spacer(Modifier.height(Spacing.s))

            // The banner appears only while state.error is non-null and sits above whichever step
            // is shown, so errors from requestCode and from confirm appear in the same place.
            state.error?.let { error ->
                ResetBanner(
                    icon = Icons.Filled.Warning,
                    text = if (error == "__network__") {
                        stringResource(R.string.error_network)
                    } else {
                        error
                    },
                    container = MaterialTheme.colorScheme.errorContainer,
                    content = MaterialTheme.colorScheme.onErrorContainer,
                )
                Spacer(Modifier.height(Spacing.s))
            }

            // Each branch is a different composable, so a step change discards the remembered
            // input of the step being left.
            when (state.step) {
                ResetStep.REQUEST -> RequestStep(viewModel)
                ResetStep.CONFIRM -> ConfirmStep(viewModel)
                ResetStep.DONE -> DoneStep(onBackToLogin)
            }

            Spacer(Modifier.height(Spacing.l))
        }
    }
}

@Composable
private fun RequestStep(viewModel: ForgotPasswordViewModel) {
    // Only working and fieldErrors are read live from the view model here; the typed email is
    // local.
    val state by viewModel.state.collectAsState()
    // Seeded once from the view model's email, so going back from the confirm step shows the
    // address used before. Later edits stay local until requestCode is called.
    var email by remember { mutableStateOf(state.email) }

    ResetCard {
        Text(
            text = stringResource(R.string.reset_request_body),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Spacer(Modifier.height(Spacing.m))
        FieldLabel(stringResource(R.string.account_field_email), required = true)
        GuardianTextField(
            value = email,
            onValueChange = { email = it },
            label = stringResource(R.string.field_identifier_hint),
            leadingIcon = Icons.Filled.AlternateEmail,
            keyboardType = KeyboardType.Email,
            isError = state.fieldErrors.containsKey("email"),
        )
        // A missing key gives null, and ResetFieldError then draws nothing, so the field shows no
        // message.
        ResetFieldError(state.fieldErrors["email"])

        Spacer(Modifier.height(Spacing.m))
        // Disabled while a request is in flight, which prevents a second requestCode from a
        // double tap. A blank email also keeps it disabled.
        ResetButton(
            label = stringResource(R.string.reset_send_code),
            working = state.working,
            enabled = email.isNotBlank() && !state.working,
            onClick = { viewModel.requestCode(email) },
        )
    }
}

@Composable
private fun ConfirmStep(viewModel: ForgotPasswordViewModel) {
    val state by viewModel.state.collectAsState()
    // Code and passwords live only in this composable, so leaving the confirm step clears them;
    // they reach the view model only through confirm.
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }

    // A mismatch is flagged only once confirm has text. For example, password "abcdefghij" with
    // confirm "abc" is flagged, but with an empty confirm it is not.
    val mismatch = confirm.isNotEmpty() && password != confirm
    // Gates the confirm button. For example, code "123456" with a 10-character password that
    // equals confirm and no request in flight gives true. A matching 9-character password gives
    // false, and so does a code of only spaces.
    val ready =
        code.isNotBlank() &&
        password.length >= 10 &&
        password == confirm &&
        !state.working

    ResetCard {
        ResetBanner(
            icon = Icons.Filled.MarkEmailRead,
            text = stringResource(R.string.reset_code_sent, state.email),
            container = Guardian.tiers.containerHigh,
            content = MaterialTheme.colorScheme.onSurface,
        )

        Spacer(Modifier.height(Spacing.m))
        FieldLabel(stringResource(R.string.reset_code_label), required = true)
        GuardianTextField(
            value = code,
            onValueChange = { code = it },
            label = stringResource(R.string.reset_code_hint),
            leadingIcon = Icons.Filled.Pin,
            isError = state.fieldErrors.containsKey("code"),
        )
        ResetFieldError(state.fieldErrors["code"])

        Spacer(Modifier.height(Spacing.s))
        FieldLabel(stringResource(R.string.account_new_password), required = true)
        GuardianTextField(
            value = password,
            onValueChange = { password = it },
            label = stringResource(R.string.auth_password_hint),
            leadingIcon = Icons.Filled.LockReset,
            singleLine = true,
            isError = state.fieldErrors.containsKey("newPassword"),
        )
        ResetFieldError(state.fieldErrors["newPassword"])
        Spacer(Modifier.height(Spacing.xs))
        // The meter is recomputed from the raw password text on every keystroke.
        PasswordStrengthMeter(passwordStrength(password))

        Spacer(Modifier.height(Spacing.s))
        FieldLabel(stringResource(R.string.account_confirm_password), required = true)
        GuardianTextField(
            value = confirm,
            onValueChange = { confirm = it },
            label = stringResource(R.string.account_confirm_password),
            leadingIcon = Icons.Filled.Lock,
            singleLine = true,
            isError = mismatch,
        )
        // The mismatch message comes from local comparison, not from fieldErrors, so it updates as
        // the user types without a call to the view model.
        ResetFieldError(
            if (mismatch) stringResource(R.string.account_password_mismatch) else null,
        )

        Spacer(Modifier.height(Spacing.m))
        ResetButton(
            label = stringResource(R.string.reset_confirm),
            working = state.working,
            enabled = ready,
            onClick = { viewModel.confirm(code, password) },
        )

        // Returning to the request step remounts RequestStep, which seeds its email again from
        // state.email. This step's code and passwords are dropped.
        TextButton(onClick = { viewModel.backToRequest() }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.reset_using_different_email))
        }
    }
}

@Composable
private fun DoneStep(onBackToLogin: () -> Unit) {
    // Reads no view model state. Its button passes working false and enabled true, so it always
    // shows its label and can always be tapped.
    ResetCard {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 56 dp circle holds a 28 dp check icon. The icon has no content description; the
            // title text below states the outcome.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(Guardian.tiers.validated),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Guardian.tiers.onValidated,
                )
            }
            Spacer(Modifier.height(Spacing.s))
            Text(
                text = stringResource(R.string.reset_done_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.reset_done_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(Spacing.m))
            ResetButton(
                label = stringResource(R.string.reset_back_to_login),
                working = false,
                enabled = true,
                onClick = onBackToLogin,
            )
        }
    }
}

@Composable
private fun ResetCard(content: @Composable () -> Unit) {
    // Children are laid out in a Column, so callers simply stack content. The padding is applied
    // after clip and background, so it insets the content inside the rounded fill.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Guardian.tiers.containerLowest)
            .padding(Spacing.m),
    ) {
        content()
    }
}

@Composable
private fun ResetButton(
    label: String,
    working: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    // Whether a tap is possible depends only on enabled, so callers must fold !working into it
    // themselves, as the request and confirm steps do. The minimum height keeps the button at
    // touch-target size even when the spinner replaces the label.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().heightIn(min = Spacing.touchTarget),
        enabled = enabled,
        shape = shape,
    ) {
        // While working, the spinner takes the label's place, and its onPrimary tint matches the
        // text colour it replaces.
        if (working) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(label)
        }
    }
}

@Composable
private fun ResetFieldError(message: String?) {
    // The early return for null takes up no layout space, so no gap appears under a field that has
    // no error.
    if (message == null) return
    Text(
        text = message,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.error,
        modifier = Modifier.padding(top = Spacing.xs),
    )
}

@Composable
private fun ResetBanner(
    icon: ImageVector,
    text: String,
    container: Color,
    content: Color,
) {
    // Both the warning and the code-sent notice use this banner. Callers pass the container and
    // content colours, and the icon and text share the content colour so they contrast with the
    // same background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(container)
            .padding(Spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative with a null description; the text beside it carries the message.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = content,
        )
        Spacer(Modifier.width(Spacing.s))
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = content,
        )
    }
}
