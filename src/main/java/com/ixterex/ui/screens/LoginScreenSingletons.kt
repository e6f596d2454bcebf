/*
 * Keeps one reused, row-scoped help label drawn semibold in the theme's titleSmall style; its
 * RowScope receiver matches the content slot that Material 3 buttons take.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixterex.R

internal object LoginScreenSingletons {
  // Label of the help button.
  val helpButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.help_action), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
  }
}
