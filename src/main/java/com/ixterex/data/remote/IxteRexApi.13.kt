package com.ixterex.data.remote

import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.ApiError
import com.ixterex.shared.MapOverviewDto
import com.ixterex.shared.ModerateReportRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Client for the admin endpoints; every call goes through authorized, which supplies the bearer
 * token, and any non-2xx status surfaces as ApiException.
 */
class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {
    /**
     * Unlike the other calls, no response body is read on success; only the status matters.
     */
    suspend fun deleteAlertMedia(mediaId: String) {
        val response = authorized { token ->
            client.delete("$base/api/v1/admin/alerts/media/$mediaId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        response.throwIfFailed()
    }

    suspend fun moderationMap(type: AggressionType? = null, months: Int? = null): MapOverviewDto {
        val response = authorized { token ->
            client.get("$base/api/v1/admin/map") {
                header(HttpHeaders.Authorization, "Bearer $token")
                // Filters are sent only when given, so null leaves the server's default range and
                // type in place.
                if (type != null) {
                    // The enum constant name is sent as is, so renaming a constant changes the
                    // wire value.
                    parameter("type", type.name)
                }
                if (months != null) {
                    parameter("months", months)
                }
            }
        }
        if (!response.status.isSuccess()) {
            // Falls back to a generic error when the body is not a readable ApiError.
            val error = runCatching { response.body<ApiError>() }.getOrElse {
                // The code is built from the status, e.g. a 503 gives "http_503".
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }

    suspend fun moderate(reportId: String, request: ModerateReportRequest): AdminReportDto {
        val response = authorized { token ->
            client.patch("$base/api/v1/admin/reports/$reportId/status") {
                header(HttpHeaders.Authorization, "Bearer $token")
                // Without the JSON content type the serializer would not encode the request body.
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!response.status.isSuccess()) {
            // Falls back to a generic error when the body is not a readable ApiError.
            val error = runCatching { response.body<ApiError>() }.getOrElse {
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }
}
