package com.ixterex.data.session

import android.content.Context
import com.ixterex.shared.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The signed-in session (tokens and user), kept in the app's preferences so that a restart opens
 * signed in. [signedIn] follows it, so a session cleared by a refused refresh signs the app out.
 */
class SessionStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("ixterex_session", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }

    val accessToken: String? get() = prefs.getString(KEY_ACCESS, null)
    val refreshToken: String? get() = prefs.getString(KEY_REFRESH, null)
    val user: UserDto?
        get() = prefs.getString(KEY_USER, null)?.let { runCatching { json.decodeFromString<UserDto>(it) }.getOrNull() }
    val userName: String? get() = user?.fullName
    val isLoggedIn: Boolean get() = accessToken != null

    private val _signedIn = MutableStateFlow(isLoggedIn)
    val signedIn: StateFlow<Boolean> = _signedIn.asStateFlow()

    fun save(access: String, refresh: String, user: UserDto) {
        prefs.edit().putString(KEY_ACCESS, access).putString(KEY_REFRESH, refresh)
            .putString(KEY_USER, json.encodeToString(user)).commit()
        _signedIn.value = true
    }

    fun setUser(user: UserDto) {
        prefs.edit().putString(KEY_USER, json.encodeToString(user)).commit()
    }

    fun clear() {
        prefs.edit().clear().commit()
        _signedIn.value = false
    }

    private companion object {
        const val KEY_ACCESS = "access_token"
        const val KEY_REFRESH = "refresh_token"
        const val KEY_USER = "user"
    }
}
