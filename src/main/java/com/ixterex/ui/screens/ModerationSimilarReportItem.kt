/*
 * Composes one row of a lazy list. It takes the item scope and an index, reads items[index] as a
 * SimilarReportDto and shows it with SimilarReportRow. It skips to the group end only when the
 * change bits and the composer allow it.
 */
package com.ixterex.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.ixterex.shared.SimilarReportDto
import kotlin.jvm.internal.Lambda

class ModerationSimilarReportItem(
    val items: List<Any?>
) : Lambda<Unit>(4), @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
      val composer: Composer = currentComposer; val changed = 0
      // changed is always 0, so both checks below run and use composer.changed to record whether
      // the scope and the index differ from the last composition.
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
        // The cast throws if the item at index is not a SimilarReportDto, and an index outside
        // items throws as well.
        SimilarReportRow(
            items.get(index) as SimilarReportDto
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
}
