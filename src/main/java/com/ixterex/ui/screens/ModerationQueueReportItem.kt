package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.ixterex.shared.AdminReportDto
import com.ixterex.ui.viewmodel.ModerationViewModel

class ModerationQueueReportItem(
  private val items: List<AdminReportDto>,
  private val viewModel: ModerationViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val composer: Composer = currentComposer; val changed = 0
    var dirty: Int = changed
    sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
    // Mark which parameters changed when the caller did not say
    if (changed and 14 == 0) {
      // Bits 4 and 2 record whether scope changed, for example 4 when it differs.
      dirty = dirty or if (composer.changed(scope)) 4 else 2
    }
    if (changed and 112 == 0) {
      // Bits 32 and 16 do the same for the index.
      dirty = dirty or if (composer.changed(index)) 32 else 16
    }
    // Skips only when both inputs are reported unchanged and the composer permits it.
    if (dirty and 731 != 146 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
      }
      // Index comes from the lazy list and is expected to lie within items.
      val item: AdminReportDto = items[index]
      QueueCard(item, ModerationQueueOpenReportAction(viewModel, item))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
