/*
 * Composes one message of a lazy list. It reads items[index] as a MessageDto, decides from the
 * sender's role whether the message comes from the team, picks the matching label string and
 * passes all three to MessageBubble.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.ixterex.R
import com.ixterex.shared.MessageDto
import com.ixterex.shared.UserRole
import com.ixterex.ui.components.MessageBubble
import kotlin.jvm.internal.Lambda

class ModerationThreadMessageItem(
    val items: List<Any?>
) : Lambda<Unit>(4), @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
      // changed is always 0, so both checks below run and use composer.changed to record whether
      // the scope and the index differ from the last composition.
      val composer: Composer = currentComposer; val changed = 0
      var dirty = changed
      if ((changed and 0b1110) == 0) {
        dirty = dirty or if (composer.changed(itemScope)) 0b0100 else 0b0010
      }
      if ((changed and 0b01110000) == 0) {
        dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
      }
      if ((dirty and 0b1011011011) != 0b10010010 || !composer.skipping) {
        if (isTraceInProgress()) {
          traceEventStart(
              -632812321,
              dirty,
              -1,
              "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
          )
        }
        // Throws if the item is not a MessageDto or the index is outside items.
        val msg: MessageDto = items.get(index) as MessageDto
        // Every role other than CITIZEN and VICTIM counts as team. For example, a VICTIM sender
        // gives false and the moderation_from_author label.
        val isTeam: Boolean = msg.senderRole != UserRole.CITIZEN && msg.senderRole !=
            UserRole.VICTIM
        val senderLabel: String = if (isTeam) stringResource(
            R.string.detail_from_team
        ) else stringResource(R.string.moderation_from_author)
        MessageBubble(msg, isTeam, senderLabel)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
}
