package com.ixterex.data.remote

import com.ixterex.shared.ApiError
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.CreateAlertRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {
    // ---------- Alertes ----------

    suspend fun adminAlert(alertId: String): AwarenessAlertDto {
        // Each request is built inside authorized, which supplies the bearer token; the header
        // must be set per call from that token.
        val response =
            authorized { token ->
                client.get("$base/api/v1/admin/alerts/$alertId") {
                    header(HttpHeaders.Authorization, "Bearer $token")
                }
            }
        if (!response.status.isSuccess()) {
            // Falls back to a generic error when the body is not a readable ApiError
            val error =
                runCatching { response.body<ApiError>() }
                    .getOrElse {
                        // The fallback code is built from the status, e.g. a 503 gives "http_503",
                        // so callers can still branch on a stable code.
                        ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
                    }
            // Any non-2xx status ends here as an ApiException carrying the HTTP code, so callers
            // never receive a partial or empty DTO.
            throw ApiException(response.status.value, error)
        }
        return response.body<AwarenessAlertDto>()
    }

    suspend fun createAlert(request: CreateAlertRequest): AwarenessAlertDto {
        val response =
            authorized { token ->
                client.post("$base/api/v1/admin/alerts") {
                    header(HttpHeaders.Authorization, "Bearer $token")
                    // The JSON content type is declared explicitly so the client serializes the
                    // request body as JSON.
                    contentType(ContentType.Application.Json)
                    setBody(request)
                }
            }
        if (!response.status.isSuccess()) {
            // Falls back to a generic error when the body is not a readable ApiError
            val error =
                runCatching { response.body<ApiError>() }
                    .getOrElse {
                        ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
                    }
            throw ApiException(response.status.value, error)
        }
        return response.body<AwarenessAlertDto>()
    }
}
