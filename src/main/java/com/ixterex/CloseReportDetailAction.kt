package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModel

internal class CloseReportDetailAction(
    private val detailViewModel: ReportDetailViewModel, private val viewModel: IxteRexViewModel,
    private val openReportIdState: MutableState<String?>,
) : Function0<Unit> {
    /**
     * Clears the open report id, closes the detail view model, then refreshes the list to pick up
     * changes.
     */
    override fun invoke() {
        var openReportId by openReportIdState
        openReportId = null
        detailViewModel.close()
        viewModel.refresh()
    }
}
