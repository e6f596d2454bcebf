/*
 * Six serializable report states, each encoded by its constant name.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
enum class ReportStatus {
    DRAFT,
    PENDING,
    NEEDS_INFO,
    VERIFIED,
    REJECTED,
    CLOSED
}
