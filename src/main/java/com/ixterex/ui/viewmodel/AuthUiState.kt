/*
 * Immutable auth screen state with login flag, pending MFA challenge, user name, loading flag and
 * general and per-field errors.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.MfaChallengeDto

data class AuthUiState(
    val isLoggedIn: Boolean = false,
    val challenge: MfaChallengeDto? = null,
    val userName: String? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
) {
    /** The names the screens read. */
    val loggedIn: Boolean get() = isLoggedIn
    /**
     * Read from loading on every access, so the two can never disagree.
     */
    val working: Boolean get() = loading
}
