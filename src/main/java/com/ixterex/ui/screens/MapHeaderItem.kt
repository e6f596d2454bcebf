package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.theme.Spacing

// Map list header item: title and subtitle (what staff see, or the published cases others see).
internal class MapHeaderItem(private val staff: Boolean) : @Composable (LazyItemScope) -> Unit {
  /**
   * Draws a title over a subtitle, with a small theme spacer above both. The class implements the
   * composable function type itself, so an instance can be passed as a function of LazyItemScope.
   * The staff flag is fixed when the instance is built and only chooses the subtitle string.
   */
  @Composable
  override fun invoke(itemScope: LazyItemScope) {
    Spacer(modifier = Modifier.height(Spacing.s))
    val title: String = stringResource(R.string.map_title)
    val color: Color = MaterialTheme.colorScheme.onSurface
    val headlineSmall: TextStyle = MaterialTheme.typography.headlineSmall
    val titleFontWeight: FontWeight = FontWeight.Bold
    Text(text = title, color = color, fontWeight = titleFontWeight, style = headlineSmall)
    // A fixed 4.dp gap, not a theme Spacing value, separates the title from the subtitle.
    Spacer(modifier = Modifier.height(4.dp))
    // Example: staff = true shows map_subtitle_staff, false shows map_subtitle.
    val subtitle: String = stringResource(if (staff) R.string.map_subtitle_staff else R.string.map_subtitle)
    // A muted colour, and no weight override, keep the subtitle visually below the bold title.
    val subtitleColor: Color = MaterialTheme.colorScheme.onSurfaceVariant
    val bodyMedium: TextStyle = MaterialTheme.typography.bodyMedium
    Text(text = subtitle, color = subtitleColor, style = bodyMedium)
  }
}
