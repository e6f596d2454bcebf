/*
 * Keeps two fixed composables, created once and reused: a back-arrow icon tinted with the theme's
 * onSurface colour and given a string-resource content description, and a row-scoped resend label.
 */
package com.ixterex.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixterex.R

/**
 * Stored as object properties, so the same lambda instances are passed on every recomposition.
 */
internal object ForgotPasswordScreenSingletons {
  // Back icon.
  val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back), tint = MaterialTheme.colorScheme.onSurface)
  }

  // Label of the resend text button.
  val resendButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.reset_resend))
  }
}
