package com.ixterex.data.remote

import com.ixterex.data.session.SessionStore
import com.ixterex.shared.ApiError
import com.ixterex.shared.MessageDto
import com.ixterex.shared.SendMessageRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * All paths are built under base + /api/v1/admin, so base must carry no trailing slash.
 */
class IxteRexApi(
    private val client: HttpClient,
    private val base: String,
    private val session: SessionStore,
) {
    /** Lecture seule (modération) : tout le fil · `GET /admin/reports/{id}/messages`. */
    suspend fun moderationMessages(reportId: String): List<MessageDto> {
        // Each request runs inside authorized, which supplies the token that this lambda puts in
        // the Bearer header.
        val response = authorized { token ->
            client.get("$base/api/v1/admin/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        // Any non-2xx status ends here with an ApiException carrying the HTTP status code, so
        // callers never receive a partial or empty list.
        if (!response.status.isSuccess()) {
            // Falls back to a generic error when the body is not a readable ApiError.
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }

    /** Admin : réponse au signalement. `POST /admin/reports/{id}/messages`. */
    suspend fun moderationReply(reportId: String, content: String): MessageDto {
        val response = authorized { token ->
            client.post("$base/api/v1/admin/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
                // The JSON content type lets the client serialize SendMessageRequest; without it
                // setBody has no JSON body type to match.
                contentType(ContentType.Application.Json)
                setBody(SendMessageRequest(content))
            }
        }
        if (!response.status.isSuccess()) {
            // Same fallback as the read path: an unreadable error body becomes http_<status>, e.g.
            // http_502 with "Erreur réseau (502)".
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }

    /** URL d'une pièce jointe **côté admin**. */
    fun adminAttachmentUrl(attachmentId: String): String =
        "$base/api/v1/admin/attachments/$attachmentId"

    /** Télécharge une pièce jointe (modération) · admin bearer, octets bruts. */
    suspend fun downloadAttachment(attachmentId: String): ByteArray {
        val response = authorized { token ->
            client.get("$base/api/v1/admin/attachments/$attachmentId") { header(HttpHeaders.Authorization, "Bearer $token") }
        }
        // Only a 2xx status returns the raw bytes; every failure, whatever its body, becomes the
        // same ApiError with code http_<status>.
        if (response.status.isSuccess()) return response.body()
        throw ApiException(response.status.value, ApiError("http_${response.status.value}", "Téléchargement impossible"))
    }

    /** Jeton admin courant. */
    fun bearerToken(): String? = session.getAccessToken()
}
