package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ApiError
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.LoginResponse
import com.ixterex.shared.RefreshRequest
import com.ixterex.shared.RegisterRequest
import com.ixterex.shared.TokenPair
import com.ixterex.shared.VerifyLoginRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.sync.Mutex

class IxteRexApi(
    private val session: SessionStore,
) {
    private val base = "https://backend.example"
    private val refreshMutex = Mutex()
    private val client = HttpClient(OkHttp) {
        // The JSON content negotiation lets setBody send the request objects and body<T>() decode
        // the responses.
        install(ContentNegotiation) { json() }
    }

    suspend fun register(req: RegisterRequest): TokenPair {
        val resp = client.post("$base/api/v1/auth/register") {
            contentType(ContentType.Application.Json); setBody(req)
        }
        // A non-2xx status becomes an ApiException. If the error body can't be decoded as
        // ApiError, a fallback is built from the status, so a 503 gives code "http_503".
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        // The pair is persisted before it is returned, so callers only get tokens that are already
        // stored.
        val tp: TokenPair = resp.body(); persist(tp); return tp
    }

    suspend fun login(req: LoginRequest): LoginResponse {
        val resp = client.post("$base/api/v1/auth/login") {
            contentType(ContentType.Application.Json); setBody(req)
        }
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        val r: LoginResponse = resp.body()
        // When tokens is null nothing is stored, and verifyLogin with a challenge id and code is
        // the path that yields a TokenPair.
        r.tokens?.let { persist(it) }
        return r
    }

    suspend fun verifyLogin(challengeId: String, code: String): TokenPair {
        val resp = client.post("$base/api/v1/auth/login/verify") {
            contentType(ContentType.Application.Json); setBody(VerifyLoginRequest(challengeId, code))
        }
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        val tp: TokenPair = resp.body(); persist(tp); return tp
    }

    suspend fun logout() {
        val rt = session.getRefreshToken()
        // A null or blank refresh token skips the server call entirely.
        if (!rt.isNullOrBlank()) {
            // Server-side revocation is best effort; the local session is cleared regardless.
            runCatching {
                client.post("$base/api/v1/auth/logout") { contentType(ContentType.Application.Json); setBody(RefreshRequest(rt)) }
            }
        }
        // This runs even when the logout request fails, because runCatching swallows that failure.
        session.clear()
    }

}
