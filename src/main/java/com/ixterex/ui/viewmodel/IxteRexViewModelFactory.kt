/*
 * Builds each view model the app asks for from the one api and session store it was given, passing
 * the session only to the classes that need the signed-in user. ViewModelProvider calls create
 * once for each class and owner and then reuses the cached instance. Any class that is not listed
 * throws at once with its name.
 */
package com.ixterex.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.data.session.SessionStore

/** Builds the app's view models from the one [IxteRexApi] and [SessionStore] of the application. */
class IxteRexViewModelFactory(
    private val api: IxteRexApi,
    private val session: SessionStore,
) : ViewModelProvider.Factory {
    /**
     * The cast cannot be checked at compile time, but each branch is chosen by equality with
     * modelClass, so the instance it builds is always of type T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        IxteRexViewModel::class.java -> IxteRexViewModel(api)
        AuthViewModel::class.java -> AuthViewModel(api, session)
        SearchViewModel::class.java -> SearchViewModel(api)
        ProfileViewModel::class.java -> ProfileViewModel(api, session)
        ForgotPasswordViewModel::class.java -> ForgotPasswordViewModel(api)
        ReportDetailViewModel::class.java -> ReportDetailViewModel(api, session)
        ModerationViewModel::class.java -> ModerationViewModel(api)
        MapViewModel::class.java -> MapViewModel(api)
        AlertsViewModel::class.java -> AlertsViewModel(api)
        AccountsViewModel::class.java -> AccountsViewModel(api)
        else -> throw IllegalArgumentException("Unknown view model: ${modelClass.name}")
    } as T
}
