package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class RegisterSubmitHandler(private val authViewModel: AuthViewModel) : (
        String,
        String,
        String,
        String,
    ) -> Unit {
    override fun invoke(
        email: String,
        password: String,
        alias: String,
        phone: String,
    ) {
        // The fifth register argument is always an empty string, since the form collects only four
        // fields.
        authViewModel.register(
            email,
            password,
            alias,
            phone,
            "",
        )
    }
}
