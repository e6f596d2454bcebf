package com.ixterex.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixterex.shared.ReportDto
import com.ixterex.ui.components.AttachmentsCard
import com.ixterex.ui.viewmodel.ModerationViewModel

/**
 * List item for the report's attachments; every action goes through the view model, which supplies
 * URLs and the bearer token.
 */
internal class ModerationDetailAttachments(
    private val report: ReportDto,
    private val viewModel: ModerationViewModel,
    private val context: Context,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The token is read each time this recomposes, and open and save get the captured context
        // because both need one.
        AttachmentsCard(
            attachments = report.attachments,
            urlFor = { viewModel.attachmentUrl(it.id) },
            bearerToken = viewModel.bearerToken(),
            onOpen = {
                viewModel.openAttachment(
                    context,
                    it,
                )
            },
            onSave = {
                viewModel.saveAttachment(
                    context,
                    it,
                )
            },
        )
    }
}
