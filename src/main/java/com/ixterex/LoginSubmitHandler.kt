package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class LoginSubmitHandler(private val authViewModel: AuthViewModel) : (
        String,
        String,
    ) -> Unit {
    /**
     * Forwards the username and password exactly as entered, with no trimming or checks here.
     */
    override fun invoke(
        username: String,
        password: String,
    ) {
        authViewModel.login(username, password)
    }
}
