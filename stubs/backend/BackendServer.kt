// Test/dev stand-in for the IxteRex app's backend, NOT the real backend: a small Ktor server that
// answers the /api/v1 calls of com.ixterex.data.remote.IxteRexApi from in-memory state.
package com.ixterex.stub

import com.ixterex.shared.AggressionType
import com.ixterex.shared.ApiError
import com.ixterex.shared.ChangePasswordRequest
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.DeleteAccountRequest
import com.ixterex.shared.ForgotPasswordRequest
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.RefreshRequest
import com.ixterex.shared.RegisterRequest
import com.ixterex.shared.ResetPasswordRequest
import com.ixterex.shared.SendMessageRequest
import com.ixterex.shared.SetAccountStatusRequest
import com.ixterex.shared.SetUserRoleRequest
import com.ixterex.shared.UpdateAlertRequest
import com.ixterex.shared.UpdateProfileRequest
import com.ixterex.shared.UserRole
import com.ixterex.shared.VerifyLoginRequest
import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ServerReady
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.ContentTransformationException
import io.ktor.server.plugins.UnsupportedMediaTypeException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.contentLength
import io.ktor.server.request.contentType
import io.ktor.server.request.receive
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Settings from system properties, then environment variables, then defaults. The host is fixed:
 * the stub only listens on the loopback address.
 */
data class StubSettings(
    val port: Int,
    val host: String,
    val accessTtlSeconds: Long,
    val adminEmail: String,
    val adminPassword: String,
) {
    companion object {
        fun load() = StubSettings(
            port = setting("stub.port", "STUB_PORT")?.toInt() ?: 8080,
            host = "127.0.0.1",
            accessTtlSeconds = setting("stub.accessTtl", "STUB_ACCESS_TTL")?.toLong() ?: 900L,
            adminEmail = setting("stub.adminEmail", "STUB_ADMIN_EMAIL") ?: "admin@ixterex.test",
            adminPassword = setting("stub.adminPassword", "STUB_ADMIN_PASSWORD") ?: "Admin#2024pass",
        )

        private fun setting(property: String, variable: String): String? =
            System.getProperty(property)?.takeIf { it.isNotBlank() } ?: System.getenv(variable)?.takeIf { it.isNotBlank() }
    }
}

/** Unknown keys are ignored when decoding; defaults are written when encoding. */
val StubJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

fun main() {
    startBackend(StubSettings.load().port, wait = true)
}

/**
 * Starts the stand-in on [port] (0 picks a free one) with a fresh store and the seeded admin;
 * other settings come from [StubSettings.load]. With [wait] the call blocks until the server stops.
 */
fun startBackend(port: Int, wait: Boolean = false): EmbeddedServer<CIOApplicationEngine, CIOApplicationEngine.Configuration> {
    val settings = StubSettings.load().copy(port = port)
    val store = Store(settings.accessTtlSeconds)
    store.seedAdmin(settings.adminEmail, settings.adminPassword)
    println("[stub] seeded admin: ${settings.adminEmail} / ${settings.adminPassword} (role ADMIN, sign-in code printed here)")
    println("[stub] access tokens live ${settings.accessTtlSeconds}s")
    val server = embeddedServer(CIO, port = settings.port, host = settings.host) { stubModule(store) }
    server.monitor.subscribe(ServerReady) {
        val bound = runBlocking { server.engine.resolvedConnectors() }.firstOrNull()?.port ?: settings.port
        println("[stub] IxteRex stand-in backend listening on http://${settings.host}:$bound (API under /api/v1)")
    }
    return server.start(wait = wait)
}

fun Application.stubModule(store: Store) {
    install(ContentNegotiation) { json(StubJson) }
    install(StatusPages) {
        exception<ApiFailure> { call, e -> call.respond(e.status, ApiError(e.code, e.message, e.fields)) }
        exception<UnsupportedMediaTypeException> { call, _ ->
            call.respond(HttpStatusCode.UnsupportedMediaType, ApiError("unsupported_media_type", "Corps JSON attendu (application/json)"))
        }
        exception<ContentTransformationException> { call, e -> call.respond(HttpStatusCode.BadRequest, bodyProblem(e)) }
        exception<BadRequestException> { call, e -> call.respond(HttpStatusCode.BadRequest, bodyProblem(e)) }
        exception<Throwable> { call, e ->
            // Printed rather than logged: the stub ships no SLF4J binding.
            System.err.println("[stub] unhandled error on ${call.request.local.method.value} ${call.request.local.uri}")
            e.printStackTrace()
            call.respond(HttpStatusCode.InternalServerError, ApiError("internal_error", "Erreur interne du serveur de test"))
        }
        status(HttpStatusCode.NotFound) { call, status ->
            call.respond(status, ApiError("not_found", "Route inconnue"))
        }
        status(HttpStatusCode.MethodNotAllowed) { call, status ->
            call.respond(status, ApiError("method_not_allowed", "Méthode non prise en charge sur cette route"))
        }
    }
    routing {
        route("/api/v1") {
            authRoutes(store)
            reportRoutes(store)
            moderationRoutes(store)
            alertRoutes(store)
            userRoutes(store)
        }
    }
}

// ---------------------------------------------------------------- routes

private fun Route.authRoutes(store: Store) = route("/auth") {
    post("/register") { call.respond(HttpStatusCode.Created, store.register(call.receive<RegisterRequest>())) }
    post("/login") { call.respond(store.login(call.receive<LoginRequest>())) }
    post("/login/verify") { call.respond(store.verifyLogin(call.receive<VerifyLoginRequest>())) }
    post("/refresh") { call.respond(store.refresh(call.receive<RefreshRequest>().refreshToken)) }
    post("/logout") {
        store.logout(call.receive<RefreshRequest>().refreshToken)
        call.respond(HttpStatusCode.NoContent)
    }
    post("/logout-all") {
        store.logoutAll(call.user(store))
        call.respond(HttpStatusCode.NoContent)
    }
    post("/password/forgot") {
        store.forgotPassword(call.receive<ForgotPasswordRequest>().email)
        call.respond(HttpStatusCode.NoContent)
    }
    post("/password/reset") {
        store.resetPassword(call.receive<ResetPasswordRequest>())
        call.respond(HttpStatusCode.NoContent)
    }
    route("/me") {
        get { call.respond(store.me(call.user(store))) }
        patch { call.respond(store.updateProfile(call.user(store), call.receive<UpdateProfileRequest>())) }
        delete {
            val user = call.user(store)
            store.deleteAccount(user, call.receive<DeleteAccountRequest>().password)
            call.respond(HttpStatusCode.NoContent)
        }
        post("/password") { call.respond(store.changePassword(call.user(store), call.receive<ChangePasswordRequest>())) }
        get("/deletion-preview") { call.respond(store.deletionPreview(call.user(store))) }
    }
}

private fun Route.reportRoutes(store: Store) = route("/reports") {
    get { call.respond(store.listReports(call.user(store), call.paging(defaultLimit = 50))) }
    post { call.respond(HttpStatusCode.Created, store.createReport(call.user(store), call.receive<CreateReportRequest>())) }
    // Public: no bearer needed, but one that is sent must be valid.
    get("/public-search") {
        call.optionalUser(store)
        // The app sends the words typed in its search field as "city": they are matched against
        // the city, neighbourhood, title and description.
        call.respond(store.publicSearch(call.parameters["city"], null, call.aggressionType(), call.paging(defaultLimit = 50)))
    }
    route("/{id}") {
        get { call.respond(store.getReport(call.user(store), call.id())) }
        post("/submit") { call.respond(store.submitReport(call.user(store), call.id())) }
        get("/messages") { call.respond(store.messages(call.user(store), call.id())) }
        post("/messages") {
            val user = call.user(store)
            call.respond(HttpStatusCode.Created, store.postMessage(user, call.id(), call.receive<SendMessageRequest>().content))
        }
        post("/attachments") {
            val user = call.user(store)
            call.respond(HttpStatusCode.Created, store.addAttachment(user, call.id(), call.formParts()))
        }
    }
}

private fun Route.moderationRoutes(store: Store) = route("/admin") {
    route("/reports") {
        get("/pending") {
            call.respond(store.moderationQueue(call.staff(store), call.paging(defaultLimit = 50)))
        }
        route("/{id}") {
            get { call.respond(store.adminReport(call.staff(store), call.id())) }
            get("/messages") { call.respond(store.messages(call.staff(store), call.id())) }
            post("/messages") {
                val staff = call.staff(store)
                call.respond(HttpStatusCode.Created, store.postMessage(staff, call.id(), call.receive<SendMessageRequest>().content))
            }
            patch("/status") {
                val staff = call.staff(store)
                call.respond(store.moderate(staff, call.id(), call.receive<ModerateReportRequest>()))
            }
            get("/similar") { call.respond(store.similarReports(call.staff(store), call.id())) }
        }
    }
    get("/attachments/{id}") {
        call.staff(store)
        call.respondFile(store.attachmentFile(call.id()), ContentDisposition.Attachment)
    }
    // Every signed-in account: staff get all submitted cases, others the published ones.
    get("/map") {
        val viewer = call.user(store)
        val months = call.parameters["months"]?.let {
            it.toIntOrNull()?.takeIf { n -> n > 0 } ?: throw invalid(mapOf("months" to "Nombre de mois positif attendu"))
        }
        call.respond(store.mapOverview(call.aggressionType(), months, publishedOnly = !viewer.role.isStaff))
    }
}

private fun Route.alertRoutes(store: Store) {
    route("/alerts") {
        get {
            call.optionalUser(store)
            val limit = call.paging(defaultLimit = 30).limit
            call.respond(store.publishedAlerts(call.parameters["city"], limit))
        }
        // Public on purpose: the app hands this URL to its image loader, which sends no bearer,
        // and the admin editor previews unpublished pictures the same way.
        get("/media/{id}") { call.respondFile(store.alertPictureFile(call.id()), ContentDisposition.Inline) }
    }
    route("/admin/alerts") {
        get {
            call.staff(store)
            call.respond(store.allAlerts(call.paging(defaultLimit = 20)))
        }
        post { call.respond(HttpStatusCode.Created, store.createAlert(call.staff(store), call.receive<CreateAlertRequest>())) }
        delete("/media/{id}") {
            call.staff(store)
            store.deleteAlertPicture(call.id())
            call.respond(HttpStatusCode.NoContent)
        }
        route("/{id}") {
            get {
                call.staff(store)
                call.respond(store.alert(call.id()))
            }
            patch {
                call.staff(store)
                call.respond(store.updateAlert(call.id(), call.receive<UpdateAlertRequest>()))
            }
            delete {
                call.staff(store)
                store.deleteAlert(call.id())
                call.respond(HttpStatusCode.NoContent)
            }
            post("/media") {
                call.staff(store)
                call.respond(HttpStatusCode.Created, store.addAlertPicture(call.id(), call.formParts()))
            }
        }
    }
}

private fun Route.userRoutes(store: Store) = route("/admin/users") {
    get {
        call.admin(store)
        val disabled = call.parameters["disabled"]?.let {
            it.toBooleanStrictOrNull() ?: throw invalid(mapOf("disabled" to "true ou false attendu"))
        }
        call.respond(store.adminUsers(call.paging(defaultLimit = 20), call.parameters["q"], disabled))
    }
    post("/{id}/role") {
        val admin = call.admin(store)
        call.respond(store.setRole(admin, call.id(), call.receive<SetUserRoleRequest>().role))
    }
    post("/{id}/status") {
        val admin = call.admin(store)
        call.respond(store.setStatus(admin, call.id(), call.receive<SetAccountStatusRequest>()))
    }
}

// ---------------------------------------------------------------- call helpers

private fun ApplicationCall.bearer(): String? {
    val header = request.headers[HttpHeaders.Authorization] ?: return null
    if (!header.startsWith("Bearer ", ignoreCase = true)) throw unauthorized("Jeton Bearer attendu")
    return header.substring(7).trim()
}

private fun ApplicationCall.user(store: Store): User = store.authenticate(bearer())

/** Public endpoints: nothing is required, but a bearer that is sent must be valid. */
private fun ApplicationCall.optionalUser(store: Store): User? =
    request.headers[HttpHeaders.Authorization]?.let { user(store) }

private fun ApplicationCall.staff(store: Store): User =
    user(store).also { if (!it.role.isStaff) throw forbidden("Réservé aux équipes de modération") }

private fun ApplicationCall.admin(store: Store): User =
    user(store).also { if (it.role != UserRole.ADMIN) throw forbidden("Réservé aux administrateurs") }

private fun ApplicationCall.id(): String = parameters["id"] ?: throw notFound("Ressource")

/** `limit` (1 to 100, [defaultLimit] when absent) and `offset` (0 or more). */
private fun ApplicationCall.paging(defaultLimit: Int): Paging {
    val errors = FieldErrors()
    val limit = parameters["limit"]?.toIntOrNull() ?: if (parameters["limit"] == null) defaultLimit else -1
    val offset = parameters["offset"]?.toIntOrNull() ?: if (parameters["offset"] == null) 0 else -1
    errors.require(limit in 1..100, "limit", "Entier entre 1 et 100 attendu")
    errors.require(offset >= 0, "offset", "Entier positif attendu")
    errors.throwIfAny()
    return Paging(limit, offset)
}

private fun ApplicationCall.aggressionType(): AggressionType? = parameters["type"]?.let { name ->
    AggressionType.entries.firstOrNull { it.name == name } ?: throw invalid(mapOf("type" to "Type d'agression inconnu"))
}

/** The parts of a multipart/form-data body (see [parseMultipart] for why it is read by hand). */
private suspend fun ApplicationCall.formParts(): List<FormPart> {
    val type = request.contentType()
    val boundary = type.parameter("boundary")
    if (!type.match(ContentType.MultiPart.FormData) || boundary.isNullOrBlank()) {
        throw ApiFailure(HttpStatusCode.UnsupportedMediaType, "unsupported_media_type", "Corps multipart/form-data attendu")
    }
    if ((request.contentLength() ?: 0) > MAX_BODY) {
        throw ApiFailure(HttpStatusCode.PayloadTooLarge, "payload_too_large", "Envoi trop volumineux (25 Mo au plus)")
    }
    return parseMultipart(receive<ByteArray>(), boundary)
}

private suspend fun ApplicationCall.respondFile(file: StoredFile, disposition: ContentDisposition) {
    val type = runCatching { ContentType.parse(file.contentType) }.getOrDefault(ContentType.Application.OctetStream)
    response.header(
        HttpHeaders.ContentDisposition,
        disposition.withParameter(ContentDisposition.Parameters.FileName, file.fileName).toString(),
    )
    respondBytes(file.bytes, type)
}

/**
 * An ApiError for a body that could not be read: missing JSON fields are listed under their
 * names, a bad value under the field named in the decoder's path.
 */
@OptIn(ExperimentalSerializationApi::class)
private fun bodyProblem(e: Throwable): ApiError {
    val causes = generateSequence(e) { it.cause }.take(8).toList()
    causes.filterIsInstance<MissingFieldException>().firstOrNull()?.let { missing ->
        return ApiError("validation_failed", "Champs obligatoires manquants", missing.missingFields.associateWith { "Champ obligatoire" })
    }
    causes.filterIsInstance<SerializationException>().firstOrNull()?.let { bad ->
        // kotlinx names the failing spot as "... at path $.field" (or "$.field.inner").
        val field = Regex("\\$\\.(\\w+)").find(bad.message.orEmpty())?.groupValues?.get(1)
        return ApiError("invalid_body", "Corps de requête invalide", field?.let { mapOf(it to "Valeur invalide") } ?: emptyMap())
    }
    return ApiError("invalid_body", "Corps de requête illisible")
}

private const val MAX_BODY = 26L * 1024 * 1024
