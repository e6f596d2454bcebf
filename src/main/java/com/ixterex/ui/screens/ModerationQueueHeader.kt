package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.ixterex.R
import com.ixterex.ui.components.GuardianChip
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.viewmodel.ModerationUiState
import kotlin.jvm.internal.Lambda

/**
 * Queue header: a title, a chip with the waiting count, and a subtitle. All values are read from
 * state on each redraw.
 */
internal class ModerationQueueHeader(
  val state: State<ModerationUiState>
) : Lambda<Unit>(3), @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
      val composer: Composer = currentComposer; val changed = 0
      // The header is skipped only when the changed flags mark the scope as unchanged and the
      // composer allows skipping. Otherwise it is redrawn with fresh state.
      if ((changed and 0b1010001) != 0b10000 || !composer.skipping) {
        if (isTraceInProgress()) {
          traceEventStart(
              -1173602827,
              changed,
              -1,
              "com.ixterex.ui.screens.ModerationQueue.<anonymous>.<anonymous> (ModerationScreen.kt:318)"
          )
        }
        Spacer(modifier = Modifier.height(Spacing.l))
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(
              text = stringResource(R.string.moderation_title),
              style = MaterialTheme.typography.headlineMedium,
              fontWeight = FontWeight.Bold,
              color = MaterialTheme.colorScheme.onSurface,
              modifier = Modifier.weight(1f)
          )
          // The chip is hidden whenever the loaded queue list is empty, even if queueTotal is
          // nonzero.
          if (!state.value.queue.isEmpty()) {
            GuardianChip(
                text = pluralStringResource(
                    R.plurals.moderation_waiting,
                    state.value.queueTotal.toInt(),
                    state.value.queueTotal.toInt()
                ),
                containerColor = Guardian.tiers.secondaryFixed,
                contentColor = MaterialTheme.colorScheme.secondary
            )
          }
        }
        Spacer(modifier = Modifier.height(Spacing.s))
        Text(
            text = stringResource(R.string.moderation_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
}
