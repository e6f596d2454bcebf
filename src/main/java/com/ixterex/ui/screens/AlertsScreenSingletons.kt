/*
 * Holds shared item content for a lazy list: five entries whose content comes from separately
 * defined blocks, plus a top spacer. Each value is built once when the object is first used, so
 * every caller receives the same lambda instance on each composition instead of a new one.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.ixterex.ui.theme.Spacing

internal object AlertsScreenSingletons {
  /**
   * Wraps alertsLoadingBlock in a Compose lambda instance under a fixed key, with tracking off;
   * asContent yields the LazyItemScope item type this field declares. The next four entries follow
   * the same pattern, each with its own key.
   */
  val loading: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1864796047,
      tracked = false,
      block = alertsLoadingBlock,
  ).asContent()

  val empty: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1094081620,
      tracked = false,
      block = alertsEmptyBlock,
  ).asContent()

  val searchLoading: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = -1170305525,
      tracked = false,
      block = alertsSearchLoadingBlock,
  ).asContent()

  val searchEmpty: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1754747904,
      tracked = false,
      block = alertsSearchEmptyBlock,
  ).asContent()

  val disclaimer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = -634269129,
      tracked = false,
      block = alertsDisclaimerBlock,
  ).asContent()

  // List item that only adds a large vertical gap.
  val topSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(Spacing.l))
  }
}
