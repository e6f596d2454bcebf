package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class MainActivityAppContentClosure1x2(private val authViewModel: AuthViewModel) : (String) -> Unit {
    /**
     * Passes the entered challenge code straight through to login verification.
     */
    override fun invoke(code: String) {
        authViewModel.verifyLogin(code)
    }
}
