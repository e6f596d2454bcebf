package com.ixterex

import com.ixterex.ui.viewmodel.IxteRexViewModel

internal class PublishDraftHandler(
    private val viewModel: IxteRexViewModel
) : Function1<String, Unit> {
    /**
     * Files the report with a no-op completion, so nothing here reacts once filing finishes.
     */
    override fun invoke(id: String) {
        viewModel.fileReport(reportId = id, onResult = {})
    }
}
