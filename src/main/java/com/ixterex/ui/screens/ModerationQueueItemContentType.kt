package com.ixterex.ui.screens

import com.ixterex.shared.AdminReportDto

class ModerationQueueItemContentType(
  private val contentType: Function1<AdminReportDto, Any?>,
  private val items: List<AdminReportDto>,
) : Function1<Int, Any?> {
  /**
   * Content type for the item at this index, reused by the lazy list.
   */
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
