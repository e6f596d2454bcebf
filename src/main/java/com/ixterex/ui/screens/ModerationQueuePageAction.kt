package com.ixterex.ui.screens

import com.ixterex.ui.viewmodel.ModerationViewModel
import kotlin.jvm.internal.Lambda

/**
 * Forwards the Int it receives to refreshQueue unchanged.
 */
internal class ModerationQueuePageAction(
  val viewModel: ModerationViewModel
) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(it: Int) {
      viewModel.refreshQueue(it)
    }
}
