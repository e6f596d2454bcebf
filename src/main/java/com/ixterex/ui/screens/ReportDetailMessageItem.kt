/*
 * Draws one message of a report thread as a bubble, taking the message at the given index of the
 * captured list. A message sent by a citizen or a victim is drawn as the user's own and gets the
 * from-me label. Every other message is labeled as coming from the team.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixterex.R
import com.ixterex.shared.MessageDto
import com.ixterex.shared.UserRole
import com.ixterex.ui.components.MessageBubble

internal class ReportDetailMessageItem(
    private val items: List<MessageDto>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val m = items[index]
        // A sender role other than these two is treated as the team side.
        val mine = m.senderRole == UserRole.CITIZEN || m.senderRole == UserRole.VICTIM
        MessageBubble(
            message = m,
            fromMe = mine,
            senderLabel = stringResource(if (mine) R.string.detail_from_me else R.string.detail_from_team)
        )
    }
}
