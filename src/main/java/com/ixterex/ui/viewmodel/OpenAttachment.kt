package com.ixterex.ui.viewmodel

import android.content.Context
import com.ixterex.shared.AttachmentDto

suspend fun openAttachment(model: ModerationViewModel, context: Context, attachment: AttachmentDto) {
    val opened = model.downloader.open(context, attachment)
    // busy clears either way; error is set only when open returned false.
    model._state.value = model._state.value.copy(
        busy = false,
        error = if (opened) null else "__no_viewer__",
    )
}
