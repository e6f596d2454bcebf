package com.ixterex.ui.viewmodel

import com.ixterex.shared.MfaChallengeDto

/**
 * The defaults describe a signed-out screen with no challenge pending, no work running and no
 * errors.
 */
data class AuthUiState(
    val loggedIn: Boolean = false,
    val challenge: MfaChallengeDto? = null,
    val userName: String? = null,
    val working: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
)
