package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

import com.ixterex.shared.ReportStatus
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * Verify action; it is the only decision that passes the user's public choice instead of false.
 */
internal class ModerationDetailVerifyAction(
    private val viewModel: ModerationViewModel,
    private val noteState: MutableState<String>,
    private val makePublicState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Note and public flag are read at click time, so the latest edits are sent.
     */
    override fun invoke() {
        viewModel.decide(
            ReportStatus.VERIFIED,
            noteState.value,
            makePublicState.value,
        )
    }
}
