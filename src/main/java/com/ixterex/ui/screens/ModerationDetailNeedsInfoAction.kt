package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.ReportStatus
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Asks for more information with the current note and never makes the report public.
 */
internal class ModerationDetailNeedsInfoAction(
    private val viewModel: ModerationViewModel,
    private val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.decide(ReportStatus.NEEDS_INFO, noteState.value, false)
    }
}
