/*
 * Draws a 20 dp, outline-tinted eye icon chosen by the revealed state. Because invoke reads
 * revealed.value, Compose recomposes it whenever that state changes, such as when
 * GuardianTextFieldRevealAction flips the same instance.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows the visibility icon matching whether the text field content is revealed.
 */
internal class GuardianTextFieldRevealIcon(
    private val revealed: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // No description is set, so accessibility services treat the icon as decorative.
        Icon(
            imageVector =
                if (revealed.value) {
                    // Revealed content shows the crossed-out eye.
                    Icons.Filled.VisibilityOff
                } else {
                    // Hidden content shows the open eye.
                    Icons.Filled.Visibility
                },
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.outline,
        )
    }
}
