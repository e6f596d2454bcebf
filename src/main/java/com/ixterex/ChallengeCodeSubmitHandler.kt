package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class ChallengeCodeSubmitHandler(private val authViewModel: AuthViewModel) : (String) -> Unit {
    /**
     * Passes the entered challenge code straight through to login verification.
     */
    override fun invoke(code: String) {
        authViewModel.verifyLogin(code)
    }
}
