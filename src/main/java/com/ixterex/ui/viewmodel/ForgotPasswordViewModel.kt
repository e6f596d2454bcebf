package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the forgot-password screen: request a reset code, then set the new
 * password with that code.
 */
class ForgotPasswordViewModel(private val api: IxteRexApi) : ViewModel() {

    /**
     * Every update copies the whole state, so fields not named in a copy carry over.
     */
    private val _state = MutableStateFlow(ForgotPasswordUiState())
    val state: StateFlow<ForgotPasswordUiState> = _state.asStateFlow()

    /** Restarts the flow with the given email. */
    fun start(email: String) { _state.value = ForgotPasswordUiState(email = email) }

    /** Sends a reset code to [email] and moves to the code-entry step. */
    fun requestCode(email: String) {
        _state.value = _state.value.copy(email = email, working = true, error = null, fieldErrors = emptyMap())
        viewModelScope.launch {
            attempt {
                api.forgotPassword(email)
                _state.value = _state.value.copy(step = ResetStep.CONFIRM, working = false)
            }
        }
    }

    /** Sets the new password using the reset [code]. */
    fun confirm(code: String, newPassword: String) {
        // The email is kept, so confirm pairs the code with the address the code was sent to.
        _state.value = _state.value.copy(working = true, error = null, fieldErrors = emptyMap())
        viewModelScope.launch {
            attempt {
                // Reads the email saved by requestCode or start, so confirming without either
                // sends an empty email.
                api.resetPassword(_state.value.email, code, newPassword)
                _state.value = _state.value.copy(step = ResetStep.DONE, working = false)
            }
        }
    }

    fun backToRequest() {
        // Keeps the email and does not reset working, so a request still in flight can later move
        // the step forward.
        _state.value = _state.value.copy(step = ResetStep.REQUEST, error = null, fieldErrors = emptyMap())
    }

    /** Runs [block], turning API and other failures into error state. */
    private suspend fun attempt(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: ApiException) {
            _state.value = _state.value.copy(
                working = false,
                error = e.apiError.message,
                fieldErrors = e.apiError.fields,
            )
        } catch (e: Exception) {
            // Any non-API failure becomes the fixed error key "__network__", with field errors
            // left from the last request.
            _state.value = _state.value.copy(working = false, error = "__network__")
        }
    }
}
