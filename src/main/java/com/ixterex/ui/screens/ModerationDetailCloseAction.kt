package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.ReportStatus
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Closes with the current note and never makes the report public.
 */
internal class ModerationDetailCloseAction(
    private val viewModel: ModerationViewModel,
    private val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.decide(ReportStatus.CLOSED, noteState.value, false)
    }
}
