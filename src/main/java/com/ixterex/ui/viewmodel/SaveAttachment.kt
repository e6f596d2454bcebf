/*
 * Downloads an attachment by id and records in state whether it was saved.
 */
package com.ixterex.ui.viewmodel

import android.content.Context
import com.ixterex.shared.AttachmentDto

suspend fun saveAttachment(model: ModerationViewModel, context: Context, attachment: AttachmentDto) {
    // A null result counts as a failed save.
    val saved = model.downloader.saveToAttachments(context, model.attachmentUrl(attachment.id), attachment.id) != null
    model._state.value = model._state.value.copy(
        busy = false,
        error = if (saved) null else "__save_failed__",
        saved = saved,
    )
}
