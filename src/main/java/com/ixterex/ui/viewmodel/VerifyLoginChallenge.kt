package com.ixterex.ui.viewmodel

/** Verifies a 2FA challenge with the trimmed code. */
internal class VerifyLoginChallenge(
    private val viewModel: AuthViewModel,
    private val challengeId: String,
    private val code: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Only the code is trimmed; the challenge id is sent as given.
        viewModel.api.verifyLogin(challengeId, code.trim())
    }
}
