package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class CancelChallengeAction(private val authViewModel: AuthViewModel) : () -> Unit {
    /**
     * Same action as ChallengeBackAction: it cancels the pending challenge.
     */
    override fun invoke() {
        authViewModel.cancelChallenge()
    }
}
