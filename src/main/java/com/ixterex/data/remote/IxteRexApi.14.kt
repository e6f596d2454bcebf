package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ApiError
import com.ixterex.shared.RefreshRequest
import com.ixterex.shared.TokenPair
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class IxteRexApi(
    private val client: HttpClient,
    private val base: String,
    private val session: SessionStore,
) {
    private val refreshMutex = Mutex()

    /**
     * Exécute [block] avec l'access token courant. Sur 401, rafraîchit le jeton (une seule
     * fois, sérialisé par [refreshMutex]) puis rejoue [block] une fois.
     */
    private suspend fun authorized(block: suspend (String) -> HttpResponse): HttpResponse {
        // With no access token stored, no request is sent at all.
        val current = session.accessToken ?: throw notAuthenticated()
        val response = block(current)
        if (response.status != HttpStatusCode.Unauthorized) return response

        // 401 : jeton expiré. Un seul refresh à la fois.
        val fresh = renewAccessToken(current)
        // The replay runs once: a second 401 is returned to the caller as is, never refreshed
        // again.
        return block(fresh)
    }

    private suspend fun renewAccessToken(usedToken: String): String {
        // The check and the refresh sit under one lock, so concurrent 401s cause a single refresh
        // call and the others pick up its result.
        refreshMutex.withLock {
            // Si un autre appel concurrent a déjà rafraîchi, on réutilise le nouveau jeton.
            val now = session.accessToken
            // Another caller already refreshed while this one waited on the lock: reuse its token
            // instead of spending the refresh token a second time. Comparing with the token that
            // got the 401 is what tells the two cases apart.
            if (now != null && now != usedToken) return now

            val refresh = session.refreshToken ?: throw notAuthenticated()
            val tokens = client
                .post("$base/api/v1/auth/refresh") {
                    contentType(ContentType.Application.Json)
                    setBody(RefreshRequest(refresh))
                }
            if (!tokens.status.isSuccess()) {
                // A rejected refresh clears the stored session before throwing, so later calls
                // fail fast at the missing access token.
                session.clear() // refresh refusé → déconnexion
                throw notAuthenticated()
            }
            persist(tokens.body())
            return session.accessToken ?: throw notAuthenticated()
        }
    }

    private fun persist(tokens: TokenPair) {
        session.save(tokens.accessToken, tokens.refreshToken, tokens.user)
    }

    private suspend fun throwIfFailed(response: HttpResponse) {
        if (response.status.isSuccess()) return
        // If the error body is not a readable ApiError, a code is built from the HTTP status
        // instead, e.g. 503 gives "http_503".
        val error = runCatching { response.body<ApiError>() }
            .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
        throw ApiException(response.status.value, error)
    }

    private suspend inline fun <reified T> decode(response: HttpResponse): T {
        if (response.status.isSuccess()) return response.body()
        val error = runCatching { response.body<ApiError>() }
            .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
        throw ApiException(response.status.value, error)
    }

    private fun notAuthenticated() = ApiException(401, ApiError("unauthorized", "Session expirée, reconnectez-vous"))
}
