package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ModerationPaneStateFactory : Function0<MutableState<ModerationPane>> {
  /**
   * Every new pane state starts on the queue.
   */
  override operator fun invoke(): MutableState<ModerationPane> =
      mutableStateOf(ModerationPane.QUEUE)
}
