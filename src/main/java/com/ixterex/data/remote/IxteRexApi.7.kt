package com.ixterex.data.remote

import com.ixterex.shared.AdminUserDto
import com.ixterex.shared.AttachmentDto
import com.ixterex.shared.PageDto
import com.ixterex.shared.SetUserRoleRequest
import com.ixterex.shared.UserRole
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.utils.buildHeaders
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

public class IxteRexApi(
    /**
     * Base URL. No trailing slash.
     */
    private val base: String,
    private val client: HttpClient,
) {

  public suspend fun uploadAttachment(
      reportId: String,
      fileName: String,
      mimeType: String,
      bytes: ByteArray,
      sha256: String?,
  ): AttachmentDto {
    val resp =
        authorized { token ->
          client.post("$base/api/v1/reports/$reportId/attachments") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(
                MultiPartFormDataContent(
                    formData {
                      // The "sha256" part is sent only when a digest is given; null omits the
                      // field entirely.
                      sha256?.let { append("sha256", it) }
                      append("file", bytes, buildHeaders {
                        append(HttpHeaders.ContentType, mimeType)
                        // The file name goes inside quotes in the Content-Disposition header.
                        append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                      })
                    },
                ),
            )
          }
        }
    // Any non-success status becomes an ApiException that carries the numeric HTTP code.
    if (!resp.status.isSuccess()) throw ApiException(resp.status.value, resp.errorOrNetwork())
    return resp.body<AttachmentDto>()
  }

  // --- Admin endpoints ----------------

  public suspend fun adminUsers(
      limit: Int = 20,
      offset: Int = 0,
      query: String? = null,
      disabled: Boolean? = null,
  ): PageDto<AdminUserDto> =
      authorized { token ->
            client.get("$base/api/v1/admin/users") {
              header(HttpHeaders.Authorization, "Bearer $token")
              parameter("limit", limit)
              parameter("offset", offset)
              // Blank or null search text sends no "q" parameter at all, rather than an empty
              // filter.
              query?.takeIf { it.isNotBlank() }?.let { parameter("q", it) }
              // Null leaves out the "disabled" parameter, so the request does not filter on it.
              disabled?.let { parameter("disabled", it) }
            }
          }
          .orThrow<PageDto<AdminUserDto>>()

  public suspend fun setUserRole(userId: String, role: UserRole) {
    authorized { token ->
      client.post("$base/api/v1/admin/users/$userId/role") {
        header(HttpHeaders.Authorization, "Bearer $token")
        // Declares the body as JSON so the request object is sent in that format.
        contentType(ContentType.Application.Json)
        setBody(SetUserRoleRequest(role))
      }
    }
  }

}
