package com.ixterex.ui.viewmodel

import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportDto

/**
 * One snapshot for the report screen; defaults describe a closed screen with nothing loaded.
 */
data class ReportDetailUiState(
    val report: ReportDto? = null,
    val messages: List<MessageDto> = emptyList(),
    val loading: Boolean = false,
    val sending: Boolean = false,
    val error: String? = null,
    /** False for a published case that is neither the viewer's own nor theirs to moderate. */
    val thread: Boolean = true,
)
