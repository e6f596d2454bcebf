/*
 * Keeps one reused, row-scoped cancel label text, matching the RowScope content slot that Material
 * 3 text buttons take.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixterex.R

internal object LoginVerifyScreenSingletons {
  // Label of the cancel text button.
  val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.mfa_cancel))
  }
}
