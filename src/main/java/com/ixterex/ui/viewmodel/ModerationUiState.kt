package com.ixterex.ui.viewmodel

import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.SimilarReportDto

/** State of the moderation screens. [QUEUE_PAGE_SIZE] is the default queue page size. */
data class ModerationUiState(
    val queue: List<AdminReportDto> = emptyList(),
    // The queue's page window; it fetches [queueLimit] rows at a time.
    val queueTotal: Long = 0,
    val queueOffset: Int = 0,
    val queueLimit: Int = QUEUE_PAGE_SIZE,
    val selected: AdminReportDto? = null,
    val thread: List<MessageDto> = emptyList(),
    val similar: List<SimilarReportDto> = emptyList(),
    val loading: Boolean = false,
    val busy: Boolean = false,
    val error: String? = null,
    val resolvedStatus: ReportStatus? = null,
    val saved: Boolean = false,
) {
    /**
     * The queue starts at offset 0 with QUEUE_PAGE_SIZE rows, so the first page covers rows 0 to
     * 19; queueTotal stays 0 until a count is loaded.
     */
    companion object {
        const val QUEUE_PAGE_SIZE = 20
    }
}
