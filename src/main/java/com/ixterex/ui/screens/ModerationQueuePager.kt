package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.ixterex.ui.components.Pager
import com.ixterex.ui.viewmodel.ModerationUiState
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Lazy list item body that draws the pager from the current queue state.
 */
internal class ModerationQueuePager(
    private val stateDelegate: State<ModerationUiState>,
    private val viewModel: ModerationViewModel,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
  ) {
    val composer: Composer = currentComposer; val changed = 0
    // Recompose unless the inputs are unchanged and the composer allows skipping
    if (changed and 0b1010001 != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(111103385, changed, -1,
            "com.ixterex.ui.screens.ModerationQueue.<anonymous>.<anonymous> (ModerationScreen.kt:379)")
      }
      // Each field is read through the state delegate, so this body re-runs whenever the UI state
      // changes; paging is enabled only while nothing is loading.
      Pager(queueUiState(stateDelegate).queueOffset,
          queueUiState(stateDelegate).queueLimit,
          queueUiState(stateDelegate).queueTotal,
          !queueUiState(stateDelegate).loading,
          ModerationQueuePageAction(viewModel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Nothing changed and skipping is allowed, so the previous output is kept.
      composer.skipToGroupEnd()
    }
  }
}
