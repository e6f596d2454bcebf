package com.ixterex.ui.viewmodel

import com.ixterex.shared.AwarenessAlertDto

/**
 * State for the Alerts admin screen: the page result (items + total),
 * the page params, an `editing` target, and loading / save / error /
 * field-error flags.
 */
data class AlertsUiState(
    val alerts: List<AwarenessAlertDto> = emptyList(),
    val total: Long = 0,
    val offset: Int = 0,
    val limit: Int = PAGE_SIZE,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
    /** The alert being edited, or null. */
    val selected: AwarenessAlertDto? = null,
    val saved: Boolean = false
) {
    companion object {
        /**
         * Default page `limit`; with 20, offset 40 starts the third page.
         */
        const val PAGE_SIZE = 20
    }
}
