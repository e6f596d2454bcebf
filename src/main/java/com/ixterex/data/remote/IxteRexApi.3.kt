package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.AccountDeletionPreviewDto
import com.ixterex.shared.ApiError
import com.ixterex.shared.ChangePasswordRequest
import com.ixterex.shared.DeleteAccountRequest
import com.ixterex.shared.TokenPair
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Each endpoint path starting with "/api/v1" is appended straight after base, so base is expected
 * without a trailing slash.
 */
class IxteRexApi(
    private val session: SessionStore,
    private val base: String,
    private val client: HttpClient,
) {

    // ========================================================================
    // Procedures destructrices de compte
    // ========================================================================

    /**
     * Change le mot de passe du compte courant (authentifie).
     *
     * POST /api/v1/auth/me/password -> TokenPair. La session locale
     * est rafraichie avec les nouveaux tokens.
     *
     * @throws ApiException si le serveur repond par une erreur.
     */
    suspend fun changePassword(request: ChangePasswordRequest): TokenPair {
        val resp = authorized { token ->
            client.post("$base/api/v1/auth/me/password") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        // Any status outside the success range becomes an ApiException carrying the HTTP status
        // value, so callers never get a partly read TokenPair.
        if (!resp.status.isSuccess()) {
            // Corps d'erreur illisible : erreur generique basee sur le statut HTTP.
            val error = runCatching { resp.call.body<ApiError>() }.getOrElse {
                // If the error body cannot be read, the status alone builds the error. For
                // example, a 503 gives the code "http_503" and the message "Erreur réseau (503)".
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, error)
        }
        val tokens = resp.call.body<TokenPair>()
        // The new pair is stored before it is returned, so the session already holds it when the
        // caller receives it.
        persist(tokens)
        return tokens
    }

    /**
     * Apercu de la demolition du compte.
     *
     * GET /api/v1/auth/me/deletion-preview.
     */
    suspend fun deletionPreview(): AccountDeletionPreviewDto {
        val resp = authorized { token ->
            client.get("$base/api/v1/auth/me/deletion-preview") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!resp.status.isSuccess()) {
            // Corps d'erreur illisible : erreur generique basee sur le statut HTTP.
            val error = runCatching { resp.call.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, error)
        }
        // The body type is inferred from the return type, AccountDeletionPreviewDto.
        return resp.call.body()
    }

    /**
     * Supprime le compte courant.
     *
     * DELETE /api/v1/auth/me avec mot de passe de confirmation. La session locale
     * est effacee (equivalent au logout), quel que soit le statut de la reponse.
     */
    suspend fun deleteAccount(password: String) {
        authorized { token ->
            client.delete("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(DeleteAccountRequest(password))
            }
        }
        // The response status is never checked here, so any response that comes back, even an
        // error, still clears the session. Only an exception thrown by the request skips this line
        // and keeps the session.
        session.clear()
    }

}
