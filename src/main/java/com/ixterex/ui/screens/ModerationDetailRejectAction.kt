package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.ReportStatus
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Rejects with the current note and never makes the report public.
 */
internal class ModerationDetailRejectAction(
    private val viewModel: ModerationViewModel,
    private val noteState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.decide(ReportStatus.REJECTED, noteState.value, false)
    }
}
