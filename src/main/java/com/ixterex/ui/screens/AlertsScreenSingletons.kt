package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.ixterex.ui.theme.Spacing

/**
 * Holds the list-item lambdas as single shared instances, so each is created once rather than on
 * every recomposition of the alerts screen.
 */
internal object AlertsScreenSingletons {
  /**
   * The key gives this lambda its identity in the composition. Changing it makes Compose treat the
   * content as new, so remembered state inside it is dropped.
   */
  val lambda_1: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1864796047,
      tracked = false,
      block = ComposableSingletonsAlertsScreenKtClosure,
  ).asContent()

  /**
   * The keys must stay distinct from each other. Two lambdas sharing a key would be confused with
   * one another in the composition.
   */
  val lambda_2: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1094081620,
      tracked = false,
      block = ComposableSingletonsAlertsScreenKtClosure2,
  ).asContent()

  /**
   * With tracked set to false, the instance is not registered for recomposition when its block
   * changes. It suits only blocks that read no changing inputs of their own.
   */
  val lambda_3: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = -1170305525,
      tracked = false,
      block = ComposableSingletonsAlertsScreenKtClosure3,
  ).asContent()

  val lambda_4: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = 1754747904,
      tracked = false,
      block = ComposableSingletonsAlertsScreenKtClosure4,
  ).asContent()

  val lambda_5: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      key = -634269129,
      tracked = false,
      block = ComposableSingletonsAlertsScreenKtClosure5,
  ).asContent()

  // List item that only adds a large vertical gap.
  val lambda_6: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(Spacing.l))
  }
}
