package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ApiError
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.PageDto
import com.ixterex.shared.ReportDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class IxteRexApi(
    private val session: SessionStore,
    private val base: String,
    private val client: HttpClient,
) {

    // --- Session ---

    /** Révoque toutes les sessions côté serveur, puis efface la session locale. */
    suspend fun logoutEverywhere() {
        // The response status here is never inspected, so the local session is cleared whenever
        // this block returns, even after a non-2xx reply. If it throws, clearing is skipped.
        authorized { token ->
            client.post("$base/api/v1/auth/logout-all") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        // Runs only after the server call, so the token is still available while the request is
        // sent.
        session.clear()
    }

    // --- Signalements ---

    suspend fun createReport(request: CreateReportRequest): ReportDto {
        val res = authorized { token ->
            client.post("$base/api/v1/reports") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!res.status.isSuccess()) {
            // When the error body is not an ApiError, a code is built from the status instead: a
            // 503 becomes "http_503".
            val err = runCatching { res.body<ApiError>() }.getOrElse {
                ApiError(code = "http_${res.status.value}", message = "Erreur réseau (${res.status.value})")
            }
            throw ApiException(res.status.value, err)
        }
        // Reached only on a 2xx status, so the body is decoded as a ReportDto.
        return res.body()
    }

    /**
     * limit and offset go out as query parameters; the defaults request the first 50 reports.
     */
    suspend fun listReports(limit: Int = 50, offset: Int = 0): PageDto<ReportDto> {
        val res = authorized { token ->
            client.get("$base/api/v1/reports") {
                header(HttpHeaders.Authorization, "Bearer $token")
                parameter("limit", limit)
                parameter("offset", offset)
            }
        }
        if (!res.status.isSuccess()) {
            val err = runCatching { res.body<ApiError>() }.getOrElse {
                ApiError(code = "http_${res.status.value}", message = "Erreur réseau (${res.status.value})")
            }
            throw ApiException(res.status.value, err)
        }
        return res.body()
    }
}
