package com.ixterex.ui.screens

import com.ixterex.shared.AdminReportDto

/**
 * Maps a list index to the key of its report.
 */
class ModerationQueueItemKey(
  private val key: Function1<AdminReportDto, Any>,
  private val items: List<AdminReportDto>,
) : Function1<Int, Any> {
  /**
   * Stable key for the item at this index; an index outside the list throws.
   */
  override operator fun invoke(index: Int): Any = key(items[index])
}
