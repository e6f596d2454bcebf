package com.ixterex.data.remote

import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.ApiError
import com.ixterex.shared.PageDto
import com.ixterex.shared.SetAccountStatusRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class IxteRexApi(
    private val base: String,
    private val client: HttpClient
) {
    /** Admin: disable / re-enable a user account. */
    suspend fun setAccountStatus(userId: String, disabled: Boolean, reason: String?) {
        // The status response is neither read nor checked here, so an error status does not throw
        // from this call.
        authorized { token ->
            client.post("$base/api/v1/admin/users/$userId/status") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(SetAccountStatusRequest(disabled, reason))
            }
        }
    }

    /** Admin moderation queue: pending reports, paged. */
    suspend fun moderationQueue(limit: Int = 50, offset: Int = 0): PageDto<AdminReportDto> {
        val response: HttpResponse = authorized { token ->
            client.get("$base/api/v1/admin/reports/pending") {
                header(HttpHeaders.Authorization, "Bearer $token")
                // limit and offset are sent as query parameters; the defaults ask for 50 items
                // from the start.
                parameter("limit", limit)
                parameter("offset", offset)
            }
        }
        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the error body cannot be read
            val error = runCatching { response.body<ApiError>() }.getOrElse {
                // A 503 with an unreadable body yields code "http_503" and a message with 503 in
                // it.
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            // Non-2xx statuses become ApiException carrying the HTTP code, so callers see one
            // exception type whether or not the error body parsed.
            throw ApiException(response.status.value, error)
        }
        // Only reached on a 2xx status; the body is decoded as a page of reports.
        return response.body()
    }

    /** Admin: full report detail. */
    suspend fun moderationReport(reportId: String): AdminReportDto {
        val response: HttpResponse = authorized { token ->
            client.get("$base/api/v1/admin/reports/$reportId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the error body cannot be read
            val error = runCatching { response.body<ApiError>() }.getOrElse {
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }
}
