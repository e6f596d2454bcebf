package com.ixterex.ui.screens

import com.ixterex.shared.AwarenessAlertDto

/**
 * No-op alert callback; any alert passed in is ignored.
 */
internal object AlertEditorPublishCreatedHandler : (AwarenessAlertDto) -> Unit {
        override fun invoke(alert: AwarenessAlertDto) {}    
    }
