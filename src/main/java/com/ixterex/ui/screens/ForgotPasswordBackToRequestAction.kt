/*
 * Wraps the view model in a no-argument function object, so it can be passed wherever a plain
 * callback is expected.
 */
package com.ixterex.ui.screens

import com.ixterex.ui.viewmodel.ForgotPasswordViewModel

// Bound reference to ForgotPasswordViewModel.backToRequest
internal class ForgotPasswordBackToRequestAction(
        private val viewModel: ForgotPasswordViewModel,
    ) : (() -> Unit){
    override fun invoke() {
        viewModel.backToRequest()
    }
}
