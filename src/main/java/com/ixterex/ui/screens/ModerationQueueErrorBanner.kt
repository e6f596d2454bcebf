/*
 * Draws a warning banner in the error container colours for one queue error message, and only the
 * network sentinel is turned into localized text.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.ixterex.R
import com.ixterex.ui.components.DetailBanner
import kotlin.jvm.internal.Lambda

/**
 * List item that shows a single error message as a warning banner.
 */
internal class ModerationQueueErrorBanner(
  val message: String
) : Lambda<Unit>(3), @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
      val composer: Composer = currentComposer; val changed = 0
      // Drawing proceeds unless the masked change bits equal 0b10000 while the composer is
      // skipping; here changed is 0, so the masked value is 0.
      if ((changed and 0b1010001) != 0b10000 || !composer.skipping) {
        if (isTraceInProgress()) {
          // Start and end are each guarded by isTraceInProgress, so a trace section is opened and
          // closed only while tracing is active.
          traceEventStart(
              -1893386027,
              changed,
              -1,
              "com.ixterex.ui.screens.ModerationQueue.<anonymous>.<anonymous>.<anonymous> (ModerationScreen.kt:350)"
          )
        }
        // Only "__network__" is mapped; any other message, an empty one included, is shown exactly
        // as given.
        DetailBanner(
            icon = Icons.Filled.Warning,
            text = if (message == "__network__") stringResource(R.string.error_network)
                else message,
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
}
