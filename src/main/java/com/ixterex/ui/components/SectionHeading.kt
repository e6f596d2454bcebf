/*
 * Draws a one-line heading: a small icon tinted in the primary colour, a gap, then bold title
 * text, all vertically centred in a row.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.ui.theme.Spacing

/** Title of a section of a card or form, after its icon. */
@Composable
fun SectionHeading(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative, with no content description, so screen readers announce only the
        // text; its size is fixed at 18 dp.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(18.dp))
        // The gap width comes from the shared spacing scale rather than a literal.
        Spacer(Modifier.width(Spacing.s))
        Text(text, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
    }
}
