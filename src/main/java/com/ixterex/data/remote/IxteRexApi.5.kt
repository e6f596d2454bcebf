package com.ixterex.data.remote

import com.ixterex.shared.AggressionType
import com.ixterex.shared.ApiError
import com.ixterex.shared.MessageDto
import com.ixterex.shared.PageDto
import com.ixterex.shared.PublicReportDto
import com.ixterex.shared.ReportDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.http.HttpHeaders

/**
 * Thin client for the IxteRex HTTP API; every call throws ApiException on a non-2xx status
 * instead of returning an error value.
 */
class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {
    suspend fun getReport(reportId: String): ReportDto {
        // The request is built inside authorized so the bearer header uses whatever token that
        // helper supplies.
        val resp = authorized { token ->
            client.get("$base/api/v1/reports/$reportId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!resp.status.isSuccess()) {
            // Falls back to a generic error when the error body can't be decoded
            val err = runCatching { resp.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, err)
        }
        return resp.body()
    }
    /**
     * Public search sends no Authorization header; a blank city is dropped rather than sent as an
     * empty filter.
     */
    suspend fun searchPublic(city: String? = null, type: AggressionType? = null, limit: Int = 50): PageDto<PublicReportDto> {
        val resp = client.get("$base/api/v1/reports/public-search") {
            city?.takeIf { it.isNotBlank() }?.let { parameter("city", it) }
            // The enum constant name is sent, so renaming an AggressionType entry changes the
            // query value.
            type?.let { parameter("type", it.name) }
            parameter("limit", limit)
        }
        if (!resp.status.isSuccess()) {
            // Same fallback as getReport: an undecodable error body becomes code "http_<status>",
            // e.g. "http_503".
            val err = runCatching { resp.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, err)
        }
        return resp.body()
    }
    suspend fun listMessages(reportId: String): List<MessageDto> {
        val resp = authorized { token ->
            client.get("$base/api/v1/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!resp.status.isSuccess()) {
            val err = runCatching { resp.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, err)
        }
        return resp.body()
    }
}
