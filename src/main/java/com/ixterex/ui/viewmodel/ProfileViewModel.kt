/*
 * Holds the profile screen's state in one flow. Each action first sets its busy flag, then starts
 * a coroutine in viewModelScope that calls IxteRexApi and writes either the result or an error
 * back into that state. An ApiException supplies a message and per-field errors. Any other
 * exception stores the NETWORK_ERROR marker. Construction starts a refresh at once.
 */
package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ChangePasswordRequest
import com.ixterex.ui.screens.ProfileTab
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Exposes user data, profile/password saves, and maps the API error's fields
 * to [ProfileUiState.fieldErrors].
 */
class ProfileViewModel(
    internal val api: IxteRexApi,
    private val session: SessionStore,
) : ViewModel() {

    /**
     * Starts from the session's cached user, so the screen has data before api.me() returns.
     * _state is internal, so other code in the module can write it too.
     */
    internal val _state = MutableStateFlow(ProfileUiState(user = session.user))
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    /**
     * Fetching here means every new instance loads fresh user data without the screen asking for
     * it.
     */
    init { refresh() }

    fun refresh() {
        // Clears the old error synchronously, so the loading flag and the cleared error reach
        // collectors before the request starts.
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // ApiException is caught before Exception, so server errors keep their own message
            // instead of falling into the network case.
            _state.value = try {
                // _state.value is read again after me() returns, so changes made while the request
                // ran, such as openPane, are kept.
                _state.value.copy(isLoading = false, user = api.me())
            } catch (e: ApiException) {
                _state.value.copy(isLoading = false, error = e.apiError.message)
            } catch (e: Exception) {
                _state.value.copy(isLoading = false, error = NETWORK_ERROR)
            }
        }
    }

    fun saveProfile(fullName: String, phone: String, address: String) {
        // Clears fieldErrors and profileSaved so results from an earlier save are not shown
        // alongside this one.
        _state.value = _state.value.copy(
            isSaving = true, error = null, fieldErrors = emptyMap(), profileSaved = false,
        )
        viewModelScope.launch {
            attempt(SaveProfileChanges(this@ProfileViewModel, fullName, phone, address))
        }
    }

    fun changePassword(current: String, new: String) {
        _state.value = _state.value.copy(
            isSaving = true, error = null, fieldErrors = emptyMap(), passwordChanged = false,
        )
        viewModelScope.launch {
            // The block handles only success; attempt clears isSaving and records the error if it
            // throws.
            attempt {
                api.changePassword(ChangePasswordRequest(current, new))
                _state.value = _state.value.copy(isSaving = false, passwordChanged = true)
            }
        }
    }

    /** Loads the deletion preview once; failures are ignored. */
    fun loadDeletionPreview() {
        // Skips only when a preview is already stored, so two calls made before the first finishes
        // both fetch.
        if (_state.value.deletionPreview != null) return
        viewModelScope.launch {
            // A failure leaves deletionPreview null, so a later call tries again.
            runCatching { api.deletionPreview() }
                .onSuccess { _state.value = _state.value.copy(deletionPreview = it) }
        }
    }

    /** Deletes the account; on success sets [ProfileUiState.isDeleted]. */
    fun deleteAccount(password: String) {
        // Uses isDeleting rather than isSaving, so a deletion and a save each track their own
        // progress.
        _state.value = _state.value.copy(isDeleting = true, error = null, fieldErrors = emptyMap())
        viewModelScope.launch {
            try {
                api.deleteAccount(password)
                _state.value = _state.value.copy(isDeleting = false, isDeleted = true)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(
                    isDeleting = false, error = e.apiError.message, fieldErrors = e.apiError.fields,
                )
            } catch (e: Exception) {
                _state.value = _state.value.copy(isDeleting = false, error = NETWORK_ERROR)
            }
        }
    }

    /** Records which account pane is open (null when none is). */
    fun openPane(pane: ProfileTab?) { _state.value = _state.value.copy(openPane = pane) }

    /** Resets state to the session's current user. */
    fun reset() { _state.value = ProfileUiState(user = session.user) }

    /** Clears error/success indicator after user acknowledgement. */
    fun acknowledge() {
        _state.value = _state.value.copy(error = null, fieldErrors = emptyMap(), profileSaved = false, passwordChanged = false)
    }

    /** Wraps suspend block with [ApiException]/network error handling, clearing isSaving on failure. */
    private suspend fun attempt(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: ApiException) {
            _state.value = _state.value.copy(
                isSaving = false, error = e.apiError.message, fieldErrors = e.apiError.fields,
            )
        } catch (e: Exception) {
            _state.value = _state.value.copy(isSaving = false, error = NETWORK_ERROR)
        }
    }

    companion object {
        /**
         * Stored in error in place of a readable message, so the UI can tell a network failure
         * from a server message.
         */
        const val NETWORK_ERROR = "__network__"
    }
}
