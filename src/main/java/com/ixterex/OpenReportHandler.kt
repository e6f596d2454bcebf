package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Opens the report with this id, replacing any report already open; the id is not checked.
 */
internal class OpenReportHandler(private val openReportIdState: MutableState<String?>) : Function1<String, Unit> {
    override fun invoke(id: String) {
        var openReportId by openReportIdState
        openReportId = id
    }
}
