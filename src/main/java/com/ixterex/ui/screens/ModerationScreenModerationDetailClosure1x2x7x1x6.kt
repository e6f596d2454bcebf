package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.ReportStatus
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Closes with the current note and never makes the report public.
 */
internal class ModerationScreenModerationDetailClosure1x2x7x1x6(
    private val viewModel: ModerationViewModel,
    private val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.decide(ReportStatus.CLOSED, noteState.value, false)
    }
}
