package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

/**
 * Dismisses the pending login challenge when the user backs out.
 */
internal class ChallengeBackAction(private val authViewModel: AuthViewModel) : () -> Unit {
    override fun invoke() {
        authViewModel.cancelChallenge()
    }
}
