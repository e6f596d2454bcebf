/*
 * Wraps the server's REST endpoints in suspend functions that send JSON or multipart requests
 * through one shared Ktor client and either decode the typed body or throw ApiException carrying
 * the HTTP status and an ApiError. Authenticated calls pass a request-building lambda to
 * authorized, which adds the stored access token and, on a 401, takes refreshMutex, exchanges the
 * refresh token once and replays the lambda with the new token. Login, registration, verification,
 * password change and refresh write tokens into the SessionStore through persist, and logout and
 * account deletion clear it. Public search and published alerts go out with no Authorization
 * header.
 */
package com.ixterex.data.remote

import com.ixterex.BuildConfig
import com.ixterex.data.session.SessionStore
import com.ixterex.shared.AccountDeletionPreviewDto
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AdminUserDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.ApiError
import com.ixterex.shared.AttachmentDto
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.AwarenessMediaDto
import com.ixterex.shared.ChangePasswordRequest
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.DeleteAccountRequest
import com.ixterex.shared.ForgotPasswordRequest
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.LoginResponse
import com.ixterex.shared.MapOverviewDto
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.PageDto
import com.ixterex.shared.PublicReportDto
import com.ixterex.shared.RefreshRequest
import com.ixterex.shared.RegisterRequest
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ResetPasswordRequest
import com.ixterex.shared.SendMessageRequest
import com.ixterex.shared.SetAccountStatusRequest
import com.ixterex.shared.SetUserRoleRequest
import com.ixterex.shared.SimilarReportDto
import com.ixterex.shared.TokenPair
import com.ixterex.shared.UpdateAlertRequest
import com.ixterex.shared.UpdateProfileRequest
import com.ixterex.shared.UserDto
import com.ixterex.shared.UserRole
import com.ixterex.shared.VerifyLoginRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.buildHeaders
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds one SessionStore shared by every call, so a token saved by one method is the one the next
 * authorized call reads.
 */
class IxteRexApi(
    private val session: SessionStore,
) {
    /**
     * Every URL is this base followed by a path beginning with /api/v1.
     */
    private val base = BuildConfig.API_BASE_URL
    /**
     * Guards renewAccessToken so that concurrent 401s lead to at most one refresh request at a
     * time.
     */
    private val refreshMutex = Mutex()
    /**
     * JSON content negotiation lets setBody send request data classes as JSON and lets body<T>()
     * decode JSON replies; no default headers are set, so each authenticated request adds its own
     * Authorization header.
     */
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json() }
    }

    /**
     * Unauthenticated registration; on success the returned TokenPair is stored before it is
     * returned, so the caller is signed in at once.
     */
    suspend fun register(req: RegisterRequest): TokenPair {
        val resp = client.post("$base/api/v1/auth/register") {
            contentType(ContentType.Application.Json); setBody(req)
        }
        // On a non-2xx status, runCatching attempts to read the body as ApiError; if that fails,
        // for example with a 502 and an HTML page, the error becomes ApiError("http_502", "Erreur
        // réseau (502)"), the same fallback used throughout the class.
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        val tp: TokenPair = resp.body(); persist(tp); return tp
    }

    /**
     * Login may succeed without tokens; only a non-null tokens field is saved, and the whole
     * LoginResponse goes back to the caller either way.
     */
    suspend fun login(req: LoginRequest): LoginResponse {
        val resp = client.post("$base/api/v1/auth/login") {
            contentType(ContentType.Application.Json); setBody(req)
        }
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        val r: LoginResponse = resp.body()
        // When tokens is null the session is left exactly as it was.
        r.tokens?.let { persist(it) }
        return r
    }

    /**
     * Completes a login that needs a code by sending the challenge id and code; a successful reply
     * is saved like a normal login.
     */
    suspend fun verifyLogin(challengeId: String, code: String): TokenPair {
        val resp = client.post("$base/api/v1/auth/login/verify") {
            contentType(ContentType.Application.Json); setBody(VerifyLoginRequest(challengeId, code))
        }
        if (!resp.status.isSuccess()) throw ApiException(
            resp.status.value,
            runCatching { resp.body<ApiError>() }.getOrDefault(ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")))
        val tp: TokenPair = resp.body(); persist(tp); return tp
    }

    suspend fun logout() {
        // The refresh token is read before clear, because the revocation request needs it and
        // clear would remove it.
        val rt = session.refreshToken
        if (!rt.isNullOrBlank()) {
            // Server-side revocation is best effort; the local session is cleared regardless.
            runCatching {
                // Sent without an Authorization header and outside authorized, so an expired
                // access token causes no refresh attempt here; the response status is not
                // examined.
                client.post("$base/api/v1/auth/logout") { contentType(ContentType.Application.Json); setBody(RefreshRequest(rt)) }
            }
        }
        session.clear()
    }


    /**
     * The email is trimmed before sending; a non-2xx reply throws through throwIfFailed and a
     * success returns nothing.
     */
    suspend fun forgotPassword(email: String) {
        val response = client.post("$base/api/v1/auth/password/forgot") {
            contentType(ContentType.Application.Json)
            setBody(ForgotPasswordRequest(email = email.trim()))
        }
        throwIfFailed(response)
    }

    suspend fun resetPassword(email: String, code: String, newPassword: String) {
        val response = client.post("$base/api/v1/auth/password/reset") {
            contentType(ContentType.Application.Json)
            // Email and code are trimmed, but the new password is sent exactly as typed, so
            // surrounding spaces stay part of it.
            setBody(ResetPasswordRequest(email = email.trim(), code = code.trim(), newPassword = newPassword))
        }
        throwIfFailed(response)
    }

    /** Récupère l'utilisateur connecté et le mémorise dans la session. */
    suspend fun me(): UserDto {
        // Goes through authorized, so an expired token is refreshed once and the GET replayed
        // before the status is judged here.
        val response = authorized { token ->
            client.get("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!response.status.isSuccess()) {
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError(error = "http_${response.status.value}", message = "Erreur réseau (${response.status.value})") }
            throw ApiException(status = response.status.value, error = error)
        }
        val user = response.body<UserDto>()
        // The session's user is replaced only after a successful decode; an error leaves the
        // stored user untouched.
        session.setUser(user)
        return user
    }

    /** Met à jour le profil de l'utilisateur connecté. */
    suspend fun updateProfile(request: UpdateProfileRequest): UserDto {
        // PATCH with the same flow as me: refresh on 401, throw on error, and store the returned
        // user in the session on success.
        val response = authorized { token ->
            client.patch("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!response.status.isSuccess()) {
            val error = runCatching { response.body<ApiError>() }
                .getOrElse { ApiError(error = "http_${response.status.value}", message = "Erreur réseau (${response.status.value})") }
            throw ApiException(status = response.status.value, error = error)
        }
        val user = response.body<UserDto>()
        session.setUser(user)
        return user
    }


    // ========================================================================
    // Procedures destructrices de compte
    // ========================================================================

    /**
     * Change le mot de passe du compte courant (authentifie).
     *
     * POST /api/v1/auth/me/password -> TokenPair. La session locale
     * est rafraichie avec les nouveaux tokens.
     *
     * @throws ApiException si le serveur repond par une erreur.
     */
    suspend fun changePassword(request: ChangePasswordRequest): TokenPair {
        // On success the server returns new tokens; they are saved right away so later authorized
        // calls send the new access token and not the one used for this request.
        val resp = authorized { token ->
            client.post("$base/api/v1/auth/me/password") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!resp.status.isSuccess()) {
            // Corps d'erreur illisible : erreur generique basee sur le statut HTTP.
            val error = runCatching { resp.call.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, error)
        }
        // resp.call.body reads the same response body as resp.body does elsewhere in the class.
        val tokens = resp.call.body<TokenPair>()
        persist(tokens)
        return tokens
    }

    /**
     * Apercu de la demolition du compte.
     *
     * GET /api/v1/auth/me/deletion-preview.
     */
    suspend fun deletionPreview(): AccountDeletionPreviewDto {
        // Read-only authenticated GET; the decoded preview is returned without touching the
        // session.
        val resp = authorized { token ->
            client.get("$base/api/v1/auth/me/deletion-preview") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!resp.status.isSuccess()) {
            // Corps d'erreur illisible : erreur generique basee sur le statut HTTP.
            val error = runCatching { resp.call.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, error)
        }
        return resp.call.body()
    }

    /**
     * Supprime le compte courant.
     *
     * DELETE /api/v1/auth/me avec mot de passe de confirmation. La session locale
     * n'est effacee qu'une fois la suppression acceptee.
     */
    suspend fun deleteAccount(password: String) {
        // If the first DELETE gets a 401, authorized refreshes and sends the DELETE again with the
        // same password body.
        throwIfFailed(authorized { token ->
            client.delete("$base/api/v1/auth/me") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(DeleteAccountRequest(password))
            }
        })
        // An error response (a wrong password) throws above and keeps the session.
        session.clear()
    }


    // --- Session ---

    /** Révoque toutes les sessions côté serveur, puis efface la session locale. */
    suspend fun logoutEverywhere() {
        // The response is not checked: any response that authorized returns, success or error, is
        // followed by clearing the local session; only an exception from authorized, such as no
        // access token or a refused refresh, skips the clear.
        authorized { token ->
            client.post("$base/api/v1/auth/logout-all") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        session.clear()
    }

    // --- Signalements ---

    suspend fun createReport(request: CreateReportRequest): ReportDto {
        // Authenticated JSON POST; the created report is decoded from a 2xx body, and any other
        // status throws ApiException.
        val res = authorized { token ->
            client.post("$base/api/v1/reports") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        if (!res.status.isSuccess()) {
            val err = runCatching { res.body<ApiError>() }.getOrElse {
                ApiError(error = "http_${res.status.value}", message = "Erreur réseau (${res.status.value})")
            }
            throw ApiException(res.status.value, err)
        }
        return res.body()
    }

    /**
     * Paging is by offset: with the defaults the request carries limit=50&offset=0, and the next
     * page of 50 would use offset=50.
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
                ApiError(error = "http_${res.status.value}", message = "Erreur réseau (${res.status.value})")
            }
            throw ApiException(res.status.value, err)
        }
        return res.body()
    }

    /**
    * Thin client for the IxteRex HTTP API; every call throws ApiException on a non-2xx status
    * instead of returning an error value.
    */
    suspend fun getReport(reportId: String): ReportDto {
        // reportId is placed into the path as given, with no encoding done here.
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
    suspend fun searchPublic(city: String? = null, type: AggressionType? = null, limit: Int = 50): PageDto<PublicReportDto> {
        // Public endpoint: a plain client call with no token, so a 401 here is thrown as an
        // ApiException and no refresh is tried.
        val resp = client.get("$base/api/v1/reports/public-search") {
            // A null or blank city adds no city parameter at all, so the server sees an unfiltered
            // search and not an empty filter.
            city?.takeIf { it.isNotBlank() }?.let { parameter("city", it) }
            // The enum constant's name is sent, so a type argument arrives as its Kotlin constant
            // name.
            type?.let { parameter("type", it.name) }
            parameter("limit", limit)
        }
        if (!resp.status.isSuccess()) {
            val err = runCatching { resp.body<ApiError>() }.getOrElse {
                ApiError("http_${resp.status.value}", "Erreur réseau (${resp.status.value})")
            }
            throw ApiException(resp.status.value, err)
        }
        return resp.body()
    }
    suspend fun listMessages(reportId: String): List<MessageDto> {
        // Fetches the whole message list for one report in a single request; there is no paging
        // parameter.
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

    /**
    * Every call builds its URL as "$base/api/v1/...", so base should carry no trailing slash;
    * otherwise the path contains a double slash.
    */
    // ─── Authenticated REST calls ────────────────────────────────────────────

    /** Send a chat message on a report. */
    suspend fun sendMessage(reportId: String, content: String): MessageDto {
        // The text is wrapped in SendMessageRequest; the created message is returned as the server
        // sends it back.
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
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, err)
        }
        return response.body()
    }

    /** Submits a report. */
    suspend fun submitReport(reportId: String): ReportDto {
        // POST with no body; the server's updated ReportDto is returned.
        val response = authorized { token ->
            client.post("$base/api/v1/reports/$reportId/submit") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        if (!response.status.isSuccess()) {
            val err = runCatching { response.body<ApiError>() }.getOrElse {
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, err)
        }
        return response.body()
    }


  /**
   * Sends the file as multipart form data; no Content-Type is set on the request, so the multipart
   * content provides its own.
   */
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
                      // The sha256 field is added only when a digest is given; with null the form
                      // holds just the file part.
                      sha256?.let { append("sha256", it) }
                      // The file part carries the caller's MIME type and a filename in its
                      // Content-Disposition header, with fileName inserted between quotes as
                      // given.
                      append("file", bytes, buildHeaders {
                        append(HttpHeaders.ContentType, mimeType)
                        append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                      })
                    },
                ),
            )
          }
        }
    // throwIfFailed throws on any non-2xx status, so body is decoded only from a success reply.
    throwIfFailed(resp)
    return resp.body<AttachmentDto>()
  }

  // --- Admin endpoints ----------------

  public suspend fun adminUsers(
      limit: Int = 20,
      offset: Int = 0,
      query: String? = null,
      disabled: Boolean? = null,
  ): PageDto<AdminUserDto> =
      decode(authorized { token ->
            client.get("$base/api/v1/admin/users") {
              // decode does the status check and typed decoding here, in place of the inline
              // pattern the other methods repeat.
              header(HttpHeaders.Authorization, "Bearer $token")
              parameter("limit", limit)
              parameter("offset", offset)
              // Blank or null query is left out; disabled=null sends no filter, while true or
              // false sends disabled=true or disabled=false.
              query?.takeIf { it.isNotBlank() }?.let { parameter("q", it) }
              disabled?.let { parameter("disabled", it) }
            }
          }
          )

  /**
   * Admin role change; a success body is never read, and failures throw through throwIfFailed.
   */
  public suspend fun setUserRole(userId: String, role: UserRole) {
    throwIfFailed(authorized { token ->
      client.post("$base/api/v1/admin/users/$userId/role") {
        header(HttpHeaders.Authorization, "Bearer $token")
        contentType(ContentType.Application.Json)
        setBody(SetUserRoleRequest(role))
      }
    })
  }

    /** Admin: disable / re-enable a user account. */
    suspend fun setAccountStatus(userId: String, disabled: Boolean, reason: String?) {
        // reason may be null and is passed into SetAccountStatusRequest with the disabled flag;
        // only the status is checked.
        throwIfFailed(authorized { token ->
            client.post("$base/api/v1/admin/users/$userId/status") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(SetAccountStatusRequest(disabled, reason))
            }
        })
    }

    /** Admin moderation queue: pending reports, paged. */
    suspend fun moderationQueue(limit: Int = 50, offset: Int = 0): PageDto<AdminReportDto> {
        // Offset paging like listReports; limit=50 and offset=100 asks for the third page of 50.
        val response: HttpResponse = authorized { token ->
            client.get("$base/api/v1/admin/reports/pending") {
                header(HttpHeaders.Authorization, "Bearer $token")
                parameter("limit", limit)
                parameter("offset", offset)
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

    /** Admin: full report detail. */
    suspend fun moderationReport(reportId: String): AdminReportDto {
        // Admin detail view of one report, decoded as AdminReportDto and not as the user-facing
        // ReportDto.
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

    /** Lecture seule (modération) : tout le fil · `GET /admin/reports/{id}/messages`. */
    suspend fun moderationMessages(reportId: String): List<MessageDto> {
        // Admin read of a report's message thread; same refresh and error handling as the other
        // authorized GETs.
        val response = authorized { token ->
            client.get("$base/api/v1/admin/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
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
        // Same body shape as sendMessage, but posted under the admin path.
        val response = authorized { token ->
            client.post("$base/api/v1/admin/reports/$reportId/messages") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(SendMessageRequest(content))
            }
        }
        if (!response.status.isSuccess()) {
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
        // Reads the raw bytes of the body through the same authorized refresh path as the JSON
        // calls.
        val response = authorized { token ->
            client.get("$base/api/v1/admin/attachments/$attachmentId") { header(HttpHeaders.Authorization, "Bearer $token") }
        }
        if (response.status.isSuccess()) return response.body()
        // Unlike the other methods, the error body is never parsed: every failure gets the fixed
        // message with an error code built from the status, such as "http_404".
        throw ApiException(response.status.value, ApiError("http_${response.status.value}", "Téléchargement impossible"))
    }

    /** Jeton admin courant. */
    fun bearerToken(): String? = session.accessToken

    /**
     * Returns a plain list with no paging parameters; the single-letter t is the access token
     * handed in by authorized.
     */
    suspend fun similarReports(reportId: String): List<SimilarReportDto> {
        val r = authorized { t ->
            client.get("$base/api/v1/admin/reports/$reportId/similar") { header(HttpHeaders.Authorization, "Bearer $t") }
        }
        if (!r.status.isSuccess()) {
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(error = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

    suspend fun publishedAlerts(city: String? = null, limit: Int = 30): List<AwarenessAlertDto> {
        // Public and unauthenticated like searchPublic; a blank city is dropped and the result is
        // a list, not a page.
        val r = client.get("$base/api/v1/alerts") {
            city?.takeIf { it.isNotBlank() }?.let { parameter("city", it) }
            parameter("limit", limit)
        }
        if (!r.status.isSuccess()) {
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(error = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

    /** URL d'un média d'affiche. */
    fun alertMediaUrl(mediaId: String): String = "$base/api/v1/alerts/media/$mediaId"

    /**
     * Admin listing that includes every alert the endpoint returns, paged by limit and offset with
     * a default page size of 20.
     */
    suspend fun allAlerts(limit: Int = 20, offset: Int = 0): PageDto<AwarenessAlertDto> {
        val r = authorized { t ->
            client.get("$base/api/v1/admin/alerts") {
                header(HttpHeaders.Authorization, "Bearer $t"); parameter("limit", limit); parameter("offset", offset)
            }
        }
        if (!r.status.isSuccess()) {
            val err = runCatching { r.body<ApiError>() }.getOrElse {
                ApiError(error = "http_${r.status.value}", message = "Erreur réseau (${r.status.value})")
            }
            throw ApiException(r.status.value, err)
        }
        return r.body()
    }

    // ---------- Alertes ----------

    suspend fun adminAlert(alertId: String): AwarenessAlertDto {
        // Fetches one alert through the admin path with a bearer token and the shared error
        // fallback.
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
                        ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
                    }
            throw ApiException(response.status.value, error)
        }
        return response.body<AwarenessAlertDto>()
    }

    suspend fun createAlert(request: CreateAlertRequest): AwarenessAlertDto {
        // Creates an alert from a JSON body and returns the server's stored version of it.
        val response =
            authorized { token ->
                client.post("$base/api/v1/admin/alerts") {
                    header(HttpHeaders.Authorization, "Bearer $token")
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


    // --- Admin alertes -----------------------------------------------------------

    suspend fun updateAlert(alertId: String, request: UpdateAlertRequest): AwarenessAlertDto {
        // PATCH so that only the fields carried in the UpdateAlertRequest are sent to the server.
        val res = authorized { token ->
            client.patch("$base/api/v1/admin/alerts/$alertId") {
                header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(request)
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

    /**
     * No body is read on success; any non-2xx status throws through throwIfFailed.
     */
    suspend fun deleteAlert(alertId: String) {
        val res = authorized { token ->
            client.delete("$base/api/v1/admin/alerts/$alertId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        throwIfFailed(res)
    }

    suspend fun uploadAlertMedia(
        alertId: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
        caption: String,
    ): AwarenessMediaDto {
        // The caption field is always appended, even when it is an empty string, before the file
        // part.
        val res = authorized { token ->
            client.post("$base/api/v1/admin/alerts/$alertId/media") {
                header(HttpHeaders.Authorization, "Bearer $token")
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            append("caption", caption)
                            // Headers.build plays the same role that buildHeaders plays in
                            // uploadAttachment: per-part MIME type and filename.
                            append("file", bytes, Headers.build {
                                append(HttpHeaders.ContentType, mimeType)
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

    suspend fun deleteAlertMedia(mediaId: String) {
        // Removes one media item by its own id; no alert id is needed in the path.
        val response = authorized { token ->
            client.delete("$base/api/v1/admin/alerts/media/$mediaId") {
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
        throwIfFailed(response)
    }

    suspend fun moderationMap(type: AggressionType? = null, months: Int? = null): MapOverviewDto {
        // Both filters are optional: with type=null and months=6 only months=6 is sent; with both
        // null the request has no query string.
        val response = authorized { token ->
            client.get("$base/api/v1/admin/map") {
                header(HttpHeaders.Authorization, "Bearer $token")
                if (type != null) {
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
                ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})")
            }
            throw ApiException(response.status.value, error)
        }
        return response.body()
    }

    suspend fun moderate(reportId: String, request: ModerateReportRequest): AdminReportDto {
        // PATCH to the status sub-path; the updated admin view of the report is returned so
        // callers can refresh their display.
        val response = authorized { token ->
            client.patch("$base/api/v1/admin/reports/$reportId/status") {
                header(HttpHeaders.Authorization, "Bearer $token")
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


    /**
     * Exécute [block] avec l'access token courant. Sur 401, rafraîchit le jeton (une seule
     * fois, sérialisé par [refreshMutex]) puis rejoue [block] une fois.
     */
    private suspend fun authorized(block: suspend (String) -> HttpResponse): HttpResponse {
        // With no stored access token, an ApiException with status 401 is thrown before any
        // request is sent.
        val current = session.accessToken ?: throw notAuthenticated()
        val response = block(current)
        // Only a 401 leads to a refresh; 403, 404 and other failures go back to the caller
        // unchanged to be turned into exceptions there.
        if (response.status != HttpStatusCode.Unauthorized) return response

        // 401 : jeton expiré. Un seul refresh à la fois.
        val fresh = renewAccessToken(current)
        // The block is replayed once with the new token; if that second try also returns 401, that
        // response is returned and the caller throws it.
        return block(fresh)
    }

    private suspend fun renewAccessToken(usedToken: String): String {
        // withLock is inline, so the return statements inside it leave renewAccessToken directly
        // and the lock is still released.
        refreshMutex.withLock {
            // Si un autre appel concurrent a déjà rafraîchi, on réutilise le nouveau jeton.
            val now = session.accessToken
            // Two calls that both fail with token A: the first refreshes and stores B; the second
            // then sees B, which differs from A, and returns it without a second refresh request.
            if (now != null && now != usedToken) return now

            // A missing refresh token ends the attempt with the same 401-style exception as having
            // no access token.
            val refresh = session.refreshToken ?: throw notAuthenticated()
            // Posted straight through the client and not through authorized, so a failed refresh
            // cannot start another refresh.
            val tokens = client
                .post("$base/api/v1/auth/refresh") {
                    contentType(ContentType.Application.Json)
                    setBody(RefreshRequest(refresh))
                }
            if (!tokens.status.isSuccess()) {
                session.clear() // refresh refusé → déconnexion
                throw notAuthenticated()
            }
            // The new pair is stored before reading the access token back, so the value returned
            // is the one now in the session.
            persist(tokens.body())
            return session.accessToken ?: throw notAuthenticated()
        }
    }

    private fun persist(tokens: TokenPair) {
        // Stores the access token, refresh token and user from one TokenPair together in the
        // session.
        session.save(tokens.accessToken, tokens.refreshToken, tokens.user)
    }

    /**
     * For calls whose success body is not needed: it returns normally on 2xx and otherwise throws
     * with the decoded ApiError or the status-based fallback.
     */
    private suspend fun throwIfFailed(response: HttpResponse) {
        if (response.status.isSuccess()) return
        val error = runCatching { response.body<ApiError>() }
            .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
        throw ApiException(response.status.value, error)
    }

    /**
     * Reified so the success type is inferred from the call site, as in adminUsers returning
     * PageDto<AdminUserDto>.
     */
    private suspend inline fun <reified T> decode(response: HttpResponse): T {
        if (response.status.isSuccess()) return response.body()
        val error = runCatching { response.body<ApiError>() }
            .getOrElse { ApiError("http_${response.status.value}", "Erreur réseau (${response.status.value})") }
        throw ApiException(response.status.value, error)
    }

    /**
     * Uses status 401 so that a missing or refused session looks to callers the same as a
     * server-side 401.
     */
    private fun notAuthenticated() = ApiException(HttpStatusCode.Unauthorized.value, ApiError("unauthorized", "Session expirée, reconnectez-vous"))

}
