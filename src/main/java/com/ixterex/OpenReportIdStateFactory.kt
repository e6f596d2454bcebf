package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial holder for the open report id. Null shows the tab content.
 */
internal object OpenReportIdStateFactory : Function0<MutableState<String?>> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
