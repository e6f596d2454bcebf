/*
 * Holds the sign-in screen's state in one StateFlow and moves it through registration, login, an
 * optional challenge step and logout. Each action first sets loading and clears old errors, then
 * calls the API in viewModelScope and replaces the state with a signed-in, challenge or error
 * result. Registration and challenge verification share attempt, while login handles its own two
 * outcomes. The session store seeds the first state, and its signedIn flow can force the screen
 * back to a fresh signed-out state.
 */
package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.data.session.SessionStore
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.RegisterRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    internal val api: IxteRexApi,
    private val session: SessionStore,
) : ViewModel() {

    /**
     * Seeded from the stored session, so a returning user starts signed in without a network call.
     */
    private val _state = MutableStateFlow(AuthUiState(isLoggedIn = session.isLoggedIn, userName = session.userName))
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    // A session cleared elsewhere (a refused token refresh) returns to the sign-in screen.
    init { viewModelScope.launch { session.signedIn.collect { if (!it && _state.value.loggedIn) _state.value = AuthUiState() } } }

    /**
     * Returns the Job so callers can wait for or cancel the request; on success the user counts as
     * signed in straight away.
     */
    fun register(email: String, password: String, fullName: String, phone: String, address: String): Job {
        _state.value = _state.value.copy(loading = true, error = null, fieldErrors = emptyMap())
        return viewModelScope.launch {
            attempt {
                // Text fields are trimmed, except the password, and a blank address is sent as
                // null.
                api.register(RegisterRequest(
                    email = email.trim(), phone = phone.trim(), fullName = fullName.trim(),
                    password = password, address = address.trim().ifEmpty { null },
                ))
            }
        }
    }

    fun login(email: String, password: String) {
        _state.value = _state.value.copy(challenge = null, loading = true, error = null, fieldErrors = emptyMap())
        viewModelScope.launch {
            try {
                val res = api.login(LoginRequest(email.trim(), password))
                // Tokens mean login finished; without them the response carries a challenge that
                // verifyLogin must answer.
                _state.value = if (res.tokens != null) {
                    AuthUiState(isLoggedIn = true, userName = session.userName)
                } else {
                    AuthUiState(challenge = res.challenge, loading = false)
                }
            } catch (e: ApiException) {
                _state.value = _state.value.copy(loading = false, error = e.apiError.message, fieldErrors = e.apiError.fields)
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = NETWORK_ERROR)
            }
        }
    }

    /** Answers the pending login challenge with [code]; does nothing when no challenge is pending. */
    fun verifyLogin(code: String) {
        // Read before launching, so the id belongs to the challenge shown when the code was
        // submitted.
        val challengeId = _state.value.challenge?.challengeId ?: return
        _state.value = _state.value.copy(loading = true, error = null, fieldErrors = emptyMap())
        viewModelScope.launch {
            attempt(VerifyLoginChallenge(this@AuthViewModel, challengeId, code))
        }
    }

    /** Abandons an in-progress login challenge. */
    fun cancelChallenge() {
        _state.value = AuthUiState()
    }

    fun logout() {
        viewModelScope.launch {
            api.logout()
            _state.value = AuthUiState(isLoggedIn = false)
        }
    }

    fun logoutEverywhere() {
        viewModelScope.launch {
            // A failed server-wide logout is ignored so the local logout below still runs.
            runCatching { api.logoutEverywhere() }
            api.logout()
            _state.value = AuthUiState(isLoggedIn = false)
        }
    }

    /**
     * Only resets the screen state; no API or session call is made.
     */
    fun forgetDeletedAccount() {
        _state.value = AuthUiState(isLoggedIn = false)
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null, fieldErrors = emptyMap())
    }

    /** Runs [block]; on success marks the user signed in, otherwise surfaces the API or network error. */
    private suspend fun attempt(block: suspend () -> Unit) {
        try {
            block()
            // Built fresh rather than copied, so any pending challenge and old errors are dropped.
            _state.value = AuthUiState(isLoggedIn = true, userName = session.userName, loading = false)
        } catch (e: ApiException) {
            _state.value = _state.value.copy(loading = false, error = e.apiError.message, fieldErrors = e.apiError.fields)
        } catch (e: Exception) {
            _state.value = _state.value.copy(loading = false, error = NETWORK_ERROR)
        }
    }

    companion object {
        /**
         * Marker placed in error instead of readable text, letting the UI tell a network failure
         * apart from a server message.
         */
        const val NETWORK_ERROR = "__network__"
    }
}
