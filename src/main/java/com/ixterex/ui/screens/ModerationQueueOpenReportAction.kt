package com.ixterex.ui.screens

import com.ixterex.shared.AdminReportDto
import com.ixterex.ui.viewmodel.ModerationViewModel
import kotlin.jvm.internal.Lambda

/**
 * Click handler that opens the detail of one report, identified by its id.
 */
internal class ModerationQueueOpenReportAction(
  val viewModel: ModerationViewModel,
  val entry: AdminReportDto
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
      // The id is read from the entry captured when this handler was created.
      viewModel.open(entry.report.id)
    }
}
