package com.ixterex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.theme.Guardian

/** Top band of the signed-out screens: the app's mark and name, and the French/English toggle. */
@Composable
fun GuardianHeader(isEnglish: Boolean, onToggleLanguage: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Shield, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary, modifier = Modifier.weight(1f))
        // The button names the language it switches to.
        TextButton(onClick = onToggleLanguage) {
            Icon(Icons.Filled.Translate, contentDescription = stringResource(R.string.language_label), modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(stringResource(if (isEnglish) R.string.language_french else R.string.language_english))
        }
    }
}

/** Label above a form field; a required field gets an asterisk. */
@Composable
fun FieldLabel(text: String, required: Boolean = false) {
    Text(
        if (required) "$text *" else text,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurface,
    )
}

/** The app's text field; a password field hides its text until its eye icon is tapped; [errorText] shows under it. */
@Composable
fun GuardianTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    singleLine: Boolean = true,
    errorText: String? = null,
) {
    val revealed = remember { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(it, contentDescription = null) } },
        trailingIcon = if (isPassword) {
            { IconButton(onClick = GuardianTextFieldRevealAction(revealed), content = { GuardianTextFieldRevealIcon(revealed)() }) }
        } else null,
        isError = isError || errorText != null,
        supportingText = errorText?.let { { Text(it) } },
        singleLine = singleLine,
        visualTransformation = if (isPassword && !revealed.value) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        shape = RoundedCornerShape(8.dp),
    )
}

/** Three-step bar with its word, fed with [passedCriteria] from 0 to 3. */
@Composable
fun PasswordStrengthMeter(passedCriteria: Int) {
    val color = when (passedCriteria) {
        0, 1 -> MaterialTheme.colorScheme.error
        2 -> Guardian.tiers.emergency
        else -> Guardian.tiers.validated
    }
    val word = when (passedCriteria) {
        0 -> R.string.pwd_strength_none
        1 -> R.string.pwd_strength_weak
        2 -> R.string.pwd_strength_medium
        else -> R.string.pwd_strength_strong
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        repeat(3) { i ->
            Spacer(
                Modifier.weight(1f).height(4.dp).clip(RoundedCornerShape(2.dp))
                    .background(if (i < passedCriteria) color else Guardian.tiers.containerHigh),
            )
        }
        Spacer(Modifier.width(4.dp))
        Text("${stringResource(R.string.pwd_strength)} : ${stringResource(word)}",
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** One password rule with a tick when [ok]. */
@Composable
fun RequirementRow(label: String, ok: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (ok) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (ok) Guardian.tiers.validated else MaterialTheme.colorScheme.outline,
        )
        Spacer(Modifier.width(4.dp))
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
