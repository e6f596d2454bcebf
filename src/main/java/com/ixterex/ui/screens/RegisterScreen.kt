/*
 * Renders the account registration form and submits alias, phone, email and password through
 * onRegister. All six inputs live in saveable local state, and the password checks and the submit
 * gate are recomputed from that state on every recomposition. The AuthUiState passed in supplies a
 * general error banner, per-field messages looked up by string key, and a working flag that
 * disables the button and shows a spinner. Language switching and the move to login go out through
 * callbacks, and the screen makes no request itself.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.EnhancedEncryption
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
import com.ixterex.ui.components.PasswordStrengthMeter
import com.ixterex.ui.components.RequirementRow
import com.ixterex.ui.components.WrappingRow
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.AuthUiState

// Alias + phone + email + password registration.
//
// Layout: shared GuardianHeader at top; body is an AuthScreenBody.
@Composable
fun RegisterScreen(
    state: AuthUiState,
    isEnglish: Boolean,
    onToggleLanguage: () -> Unit,
    onRegister: (alias: String, phone: String, email: String, password: String) -> Unit,
    onGoToLogin: () -> Unit,
) {
    // rememberSaveable keeps each input through configuration changes and saved-instance
    // restoration. These locals are what the submit button reads, so anything that should reach
    // onRegister must be written into them.
    var alias by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    var termsAccepted by rememberSaveable { mutableStateOf(false) }

    // Only containerHigh is read from these tiers, as the background of the fixed phone prefix.
    val g = Guardian.tiers

    // 3-criterion scale fed to PasswordStrengthMeter.
    val hasMinLength = password.length >= 10
    // Char.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, so a digit from another
    // script satisfies this rule too.
    val hasDigit = password.any { it.isDigit() }
    // Unlike the other two checks, lengthBonus only raises the meter score and is not needed to
    // submit. For example, "abcdefghij1" (11 chars) scores 2 and may submit, while "abcdefghijkl"
    // (12 chars, no digit) also scores 2 but stays blocked because hasDigit is false.
    val lengthBonus = password.length >= 12
    // Counts the true flags, so the meter always receives a value from 0 to 3.
    val passedCriteria = listOf(hasMinLength, hasDigit, lengthBonus).count { it }
    // An empty confirmation never counts as a mismatch, so no error shows before the user types
    // there. canSubmit separately demands a non-empty confirm. The comparison is exact and
    // case-sensitive.
    val passwordMismatch = confirm.isNotEmpty() && confirm != password

    // isNotBlank rejects whitespace-only alias and email. Because the phone field only ever holds
    // digits, a non-blank phone just means at least one digit, and no length or email format is
    // enforced here. Further validation results can only reach the user through state.fieldErrors.
    val canSubmit = alias.isNotBlank() &&
        phone.isNotBlank() &&
        email.isNotBlank() &&
        hasMinLength &&
        hasDigit &&
        !passwordMismatch &&
        confirm.isNotEmpty() &&
        termsAccepted

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits above AuthScreenBody, outside the body's padding and content.
        GuardianHeader(
            isEnglish = isEnglish,
            onToggleLanguage = onToggleLanguage,
        )

        AuthScreenBody(topPadding = 16.dp) {
            Text(
                text = stringResource(R.string.reg_title),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(20.dp))

            // The banner appears only when error is non-null. The literal "__network__" is swapped
            // for a localized network message, and any other string is shown verbatim.
            state.error?.let { error ->
                val display = if (error == "__network__") {
                    stringResource(R.string.error_network)
                } else error
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.errorContainer)
                        .padding(12.dp),
                ) {
                    Text(
                        text = display,
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(16.dp))
            }

            // ---- IDENTITY ----
            FieldLabel(text = stringResource(R.string.field_alias), required = true)
            Spacer(Modifier.height(6.dp))
            // The alias field reads its error from the "fullName" key, and both isError and
            // errorText use that same key.
            GuardianTextField(
                value = alias,
                onValueChange = { alias = it },
                placeholder = stringResource(R.string.field_alias_hint),
                leadingIcon = Icons.Filled.Badge,
                isError = state.fieldErrors.containsKey("fullName"),
                errorText = state.fieldErrors["fullName"],
            )
            Spacer(Modifier.height(20.dp))

            FieldLabel(text = stringResource(R.string.field_phone_cm), required = true)
            Spacer(Modifier.height(6.dp))
            // +237 prefix is a fixed element. Minimum height of 52dp keeps it in
            // line with the GuardianTextField beside it.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The outer row aligns to Top, so when the text field beside it grows taller (for
                // example with error text below it), this prefix stays pinned to the top instead
                // of centring.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(g.containerHigh)
                        .heightIn(min = 52.dp)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text("🇨🇲", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "+237",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Non-digits are stripped first, then the result is cut to nine characters.
                // Pasting "+237 6 12 34 56 78" yields the digits "237612345678", which become
                // "237612345". The "+237" prefix shown beside the field is never part of the value
                // sent to onRegister.
                GuardianTextField(
                    value = phone,
                    onValueChange = { phone = it.filter { ch -> ch.isDigit() }.take(9) },
                    placeholder = stringResource(R.string.field_phone_hint),
                    leadingIcon = Icons.Filled.Dialpad,
                    isError = state.fieldErrors.containsKey("phone"),
                    errorText = state.fieldErrors["phone"],
                    keyboardType = KeyboardType.Phone,
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.phone_helper),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(20.dp))

            FieldLabel(text = stringResource(R.string.field_email_reg), required = true)
            Spacer(Modifier.height(6.dp))
            GuardianTextField(
                value = email,
                onValueChange = { email = it },
                placeholder = stringResource(R.string.field_email_reg_hint),
                leadingIcon = Icons.Filled.AlternateEmail,
                isError = state.fieldErrors.containsKey("email"),
                errorText = state.fieldErrors["email"],
                keyboardType = KeyboardType.Email,
            )
            Spacer(Modifier.height(20.dp))

            // ---- SECURITY ----
            FieldLabel(text = stringResource(R.string.auth_password), required = true)
            Spacer(Modifier.height(6.dp))
            // Errors for this field come from the "password" key, while the local strength checks
            // are shown separately below.
            GuardianTextField(
                value = password,
                onValueChange = { password = it },
                placeholder = "••••••••",
                leadingIcon = Icons.Filled.Lock,
                isError = state.fieldErrors.containsKey("password"),
                errorText = state.fieldErrors["password"],
                isPassword = true,
            )
            Spacer(Modifier.height(8.dp))
            // The meter receives only the 0 to 3 count, not which criteria passed.
            PasswordStrengthMeter(passedCriteria = passedCriteria)
            Spacer(Modifier.height(6.dp))
            Spacer(Modifier.height(6.dp))
            // Only the two required criteria get a row here, and the 12-character bonus is
            // reflected solely in the meter.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                RequirementRow(
                    label = stringResource(R.string.pwd_rule_length),
                    ok = hasMinLength,
                )
                RequirementRow(
                    label = stringResource(R.string.pwd_rule_digit),
                    ok = hasDigit,
                )
            }

            Spacer(Modifier.height(20.dp))
            FieldLabel(text = stringResource(R.string.field_pwd_confirm), required = true)
            Spacer(Modifier.height(6.dp))
            // This field takes no fieldErrors key. Its error state comes only from the local
            // mismatch check, because confirm is never sent to onRegister.
            GuardianTextField(
                value = confirm,
                onValueChange = { confirm = it },
                placeholder = "••••••••",
                leadingIcon = Icons.Filled.EnhancedEncryption,
                isError = passwordMismatch,
                isPassword = true,
            )
            if (passwordMismatch) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.pwd_mismatch),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            // ---- TERMS ----
            Spacer(Modifier.height(12.dp))
            // Tapping anywhere in the row flips termsAccepted. Taps on the Checkbox itself go to
            // its own onCheckedChange, which sets the new value directly.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { termsAccepted = !termsAccepted }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Checkbox(
                    checked = termsAccepted,
                    onCheckedChange = { termsAccepted = it },
                )
                Spacer(Modifier.width(8.dp))
                // The row aligns children to Top, so this padding moves the text down toward the
                // checkbox's centre.
                Text(
                    text = stringResource(R.string.terms_accept),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }

            // ---- SUBMIT ----
            Spacer(Modifier.height(16.dp))
            // The click sends the current alias, phone, email and password. confirm and
            // termsAccepted only gate the button and are not passed on. Requiring !state.working
            // keeps the button disabled while a request runs, which blocks repeat submits.
            Button(
                onClick = { onRegister(alias, phone, email, password) },
                enabled = canSubmit && !state.working,
                shape = RoundedCornerShape(8.dp),
                // 48dp minimum height, full width.
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = Spacing.touchTarget),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                // Both branches show the same label, and the working branch only adds the spinner
                // beside it.
                if (state.working) {
                    // Small indicator next to the label while the request runs.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                        Text(stringResource(R.string.reg_button))
                    }
                } else {
                    Text(stringResource(R.string.reg_button))
                }
            }

            Spacer(Modifier.height(24.dp))
            // Login prompt and link share a WrappingRow.
            WrappingRow {
                Text(
                    text = stringResource(R.string.have_account),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Because clip comes before clickable, the press ripple follows the rounded shape.
                // Because padding comes after clickable, that padding counts as part of the tap
                // area for onGoToLogin.
                Text(
                    text = stringResource(R.string.go_login),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onGoToLogin)
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Bottom spacing so the login link is not flush with the end of the scrollable body.
            Spacer(Modifier.height(32.dp))
        }
    }
}
