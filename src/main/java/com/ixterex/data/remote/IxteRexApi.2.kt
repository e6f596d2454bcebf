package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ApiError
import com.ixterex.shared.ForgotPasswordRequest
import com.ixterex.shared.ResetPasswordRequest
import com.ixterex.shared.UpdateProfileRequest
import com.ixterex.shared.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class IxteRexApi(
    private val session: SessionStore,
    private val base: String,
    private val client: HttpClient,
) {

    suspend fun forgotPassword(email: String) {
        val response = client.post("$base/api/v1/auth/password/forgot") {
            contentType(ContentType.Application.Json)
            // The address is trimmed so stray spaces from input do not reach the server, which
            // would treat them as a different account.
            setBody(ForgotPasswordRequest(email = email.trim()))
        }
        throwIfFailed(response)
    }

    suspend fun resetPassword(email: String, code: String, newPassword: String) {
        val response = client.post("$base/api/v1/auth/password/reset") {
            contentType(ContentType.Application.Json)
            // The new password is sent untrimmed because leading or trailing spaces may be part of
            // it; only the address and code are trimmed.
            setBody(ResetPasswordRequest(email = email.trim(), code = code.trim(), newPassword = newPassword))
        }
        throwIfFailed(response)
    }

    /** Récupère l'utilisateur connecté et le mémorise dans la session. */
    suspend fun me(): UserDto {
        val response = authorized { token ->
            client.get("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!response.status.isSuccess()) {
            // If the error body is not an ApiError, a code built from the HTTP status is used
            // instead, e.g. a 502 gives "http_502", so callers always receive an ApiException.
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError(code = "http_${response.status.value}", message = "Erreur réseau (${response.status.value})") }
            throw ApiException(status = response.status.value, error = error)
        }
        val user = response.body<UserDto>()
        // The session is updated only after a successful response, so a failed call leaves the
        // stored user unchanged.
        session.setUser(user)
        return user
    }

    /** Met à jour le profil de l'utilisateur connecté. */
    suspend fun updateProfile(request: com.ixterex.shared.UpdateProfileRequest): UserDto {
        val response = authorized { token ->
            client.patch("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!response.status.isSuccess()) {
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError(code = "http_${response.status.value}", message = "Erreur réseau (${response.status.value})") }
            throw ApiException(status = response.status.value, error = error)
        }
        val user = response.body<UserDto>()
        // The server's returned user replaces the stored one, not the request, so fields the
        // server changed or ignored are kept in sync.
        session.setUser(user)
        return user
    }

}
