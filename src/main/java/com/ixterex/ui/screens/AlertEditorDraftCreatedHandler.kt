package com.ixterex.ui.screens

import com.ixterex.shared.AwarenessAlertDto

/**
 * No-op alert callback; the alert argument is ignored entirely.
 */
internal object AlertEditorDraftCreatedHandler : (AwarenessAlertDto) -> Unit {
            override fun invoke(alert: AwarenessAlertDto) {}
    }
