package com.ixterex.data.remote

import com.ixterex.shared.ApiError
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.PageDto
import com.ixterex.shared.SimilarReportDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.http.HttpHeaders

class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {
    suspend fun similarReports(reportId: String): List<SimilarReportDto> {
        // The request runs inside authorized, which supplies the token t sent as a Bearer header.
        val r = authorized { t ->
            client.get("$base/api/v1/admin/reports/$reportId/similar") { header(HttpHeaders.Authorization, "Bearer $t") }
        }
        if (!r.status.isSuccess()) {
            // When the error body cannot be parsed as ApiError, a fallback is built from the
            // status, e.g. 503 gives code "http_503" and message "Erreur réseau (503)".
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(code = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            // Any non-success status throws ApiException carrying the status code and the error;
            // the body is read only on success.
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

    suspend fun publishedAlerts(city: String? = null, limit: Int = 30): List<AwarenessAlertDto> {
        // This endpoint is called without authorized or a Bearer header.
        val r = client.get("$base/api/v1/alerts") {
            // A null or blank city sends no city parameter at all, rather than an empty one.
            city?.takeIf { it.isNotBlank() }?.let { parameter("city", it) }
            parameter("limit", limit)
        }
        if (!r.status.isSuccess()) {
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(code = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

    /** URL d'un média d'affiche. */
    fun alertMediaUrl(mediaId: String): String = "$base/api/v1/alerts/media/$mediaId"

    /**
     * limit and offset are sent as given; the result is a PageDto rather than a plain list.
     */
    suspend fun allAlerts(limit: Int = 20, offset: Int = 0): PageDto<AwarenessAlertDto> {
        val r = authorized { t ->
            client.get("$base/api/v1/admin/alerts") {
                header(HttpHeaders.Authorization, "Bearer $t"); parameter("limit", limit); parameter("offset", offset)
            }
        }
        if (!r.status.isSuccess()) {
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(code = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

}
