package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Kết quả tìm kiếm vụ việc tương tự.
 */
@Serializable
data class SimilarReportDto(
    val report: ReportDto,
    val score: Int,
    val reasons: List<String>,
)
