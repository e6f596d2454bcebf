package com.ixterex.data.remote

import com.ixterex.shared.ApiError
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.AwarenessMediaDto
import com.ixterex.shared.UpdateAlertRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * base is joined to fixed paths with no separator added, so it should not end with a slash.
 */
class IxteRexApi(
    private val base: String,
    private val client: HttpClient,
) {

    // --- Admin alertes -----------------------------------------------------------

    suspend fun updateAlert(alertId: String, request: UpdateAlertRequest): AwarenessAlertDto {
        // authorized supplies the bearer token; every request built inside it must set the
        // Authorization header itself.
        val res = authorized { token ->
            client.patch("$base/api/v1/admin/alerts/$alertId") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        // Non-2xx responses never reach res.body(), so a failed PATCH is reported only as
        // ApiException carrying the HTTP status code.
        if (!res.status.isSuccess()) {
            // Fall back to a generic error when the body is not a readable ApiError.
            val error = runCatching { res.body<ApiError>() }
                .getOrElse { ApiError("http_${res.status.value}", "Erreur réseau (${res.status.value})") }
            throw ApiException(res.status.value, error)
        }
        return res.body()
    }

    suspend fun deleteAlert(alertId: String) {
        val res = authorized { token ->
            client.delete("$base/api/v1/admin/alerts/$alertId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        // Unlike update and upload, delete reads no response body; success is only the absence of
        // an exception.
        throwIfFailed(res)
    }

    suspend fun uploadAlertMedia(
        alertId: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
        caption: String,
    ): AwarenessMediaDto {
        val res = authorized { token ->
            client.post("$base/api/v1/admin/alerts/$alertId/media") {
                header(HttpHeaders.Authorization, "Bearer $token")
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            append("caption", caption)
                            // The part is named "file" and carries its own Content-Type from
                            // mimeType, so the server sees the caller's type rather than one
                            // guessed from the bytes.
                            append("file", bytes, Headers.build {
                                append(HttpHeaders.ContentType, mimeType)
                                // fileName is inserted between quotes as given; a name containing
                                // a double quote would end the quoted value early.
                                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                            })
                        }
                    )
                )
            }
        }
        if (!res.status.isSuccess()) {
            // Fall back to a generic error when the body is not a readable ApiError.
            val error = runCatching { res.body<ApiError>() }
                .getOrElse { ApiError("http_${res.status.value}", "Erreur réseau (${res.status.value})") }
            throw ApiException(res.status.value, error)
        }
        return res.body()
    }
}
