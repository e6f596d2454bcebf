package com.ixterex.data.remote

import com.ixterex.shared.ApiError
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportDto
import com.ixterex.shared.SendMessageRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Every call builds its URL as "$base/api/v1/...", so base should carry no trailing slash;
 * otherwise the path contains a double slash.
 */
class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {
    // ─── Authenticated REST calls ────────────────────────────────────────────

    /** Send a chat message on a report. */
    suspend fun sendMessage(reportId: String, content: String): MessageDto {
        // The token is fetched by authorized for each request, and the Bearer header is set inside
        // its block, so a new token reaches the header if the block runs again.
        val response = authorized { token ->
            client.post("$base/api/v1/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(SendMessageRequest(content))
            }
        }
        if (!response.status.isSuccess()) {
            // Fall back to a generic network error when the error body can't be read.
            val err = runCatching { response.body<ApiError>() }.getOrElse {
                // The code is "http_" plus the status, so a 503 with an unreadable body becomes
                // "http_503".
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, err)
        }
        return response.body()
    }

    /** Submits a report. */
    suspend fun submitReport(reportId: String): ReportDto {
        val response = authorized { token ->
            client.post("$base/api/v1/reports/$reportId/submit") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!response.status.isSuccess()) {
            // Same fallback as sendMessage; a non-2xx status always throws ApiException and never
            // returns a ReportDto.
            val err = runCatching { response.body<ApiError>() }.getOrElse {
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, err)
        }
        return response.body()
    }
}
