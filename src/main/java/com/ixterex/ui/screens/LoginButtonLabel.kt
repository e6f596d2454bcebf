/*
 * Renders the login button's content as a composable taking a RowScope: a label text, a gap, then
 * a login icon. The label switches on state.working, so the text reflects whichever AuthUiState
 * instance this object was built with. The RowScope argument is not used; the three elements are
 * simply emitted into the caller's row.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Login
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

// Label of the login button: text followed by the login icon
internal class LoginButtonLabel(
        private val state: AuthUiState
    ) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // While working is true the working message replaces the submit text; otherwise the submit
        // text is shown.
        Text(
            text = stringResource(
                if (state.working) R.string.auth_working else R.string.login_submit,
            ),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // The 8 dp gap keeps the icon from touching the text.
        Spacer(Modifier.width(8.dp))
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the text label.
        Icon(
            imageVector = Icons.Filled.Login,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}
