package com.ixterex.ui.viewmodel

import android.content.Context
import com.ixterex.data.remote.AttachmentDownloader
import com.ixterex.shared.AttachmentDto

suspend fun openAttachment(model: ModerationViewModel, context: Context, attachment: AttachmentDto) {
    val opened = model.downloader.downloadAndOpen(context, model.attachmentUrl(attachment.id)) == AttachmentDownloader.Outcome.Opened
    // busy clears either way; error is set only when the file was not opened.
    model._state.value = model._state.value.copy(
        busy = false,
        error = if (opened) null else "__no_viewer__",
    )
}
