// Test/dev stand-in for the IxteRex app's backend, NOT the real backend: the in-memory state of
// the stub server and the rules it applies. Everything is lost when the process stops.
package com.ixterex.stub

import com.ixterex.search.MatchResult
import com.ixterex.search.Matcher
import com.ixterex.shared.AccountDeletionPreviewDto
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AdminUserDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AttachmentDto
import com.ixterex.shared.AttachmentType
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.AwarenessMediaDto
import com.ixterex.shared.CameroonCities
import com.ixterex.shared.ChangePasswordRequest
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.LoginResponse
import com.ixterex.shared.MapCategoryDto
import com.ixterex.shared.MapCityDto
import com.ixterex.shared.MapIncidentDto
import com.ixterex.shared.MapOverviewDto
import com.ixterex.shared.MessageDto
import com.ixterex.shared.MfaChallengeDto
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.PageDto
import com.ixterex.shared.PublicReportDto
import com.ixterex.shared.RegisterRequest
import com.ixterex.shared.ReportAuthorDto
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.ResetPasswordRequest
import com.ixterex.shared.SetAccountStatusRequest
import com.ixterex.shared.SimilarReportDto
import com.ixterex.shared.TokenPair
import com.ixterex.shared.UpdateAlertRequest
import com.ixterex.shared.UpdateProfileRequest
import com.ixterex.shared.UserDto
import com.ixterex.shared.UserRole
import com.ixterex.shared.VerifyLoginRequest
import io.ktor.http.HttpStatusCode
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.UUID

/** Every role but CITIZEN and VICTIM is staff: moderation, the whole map and alerts are theirs. */
val UserRole.isStaff: Boolean get() = this != UserRole.CITIZEN && this != UserRole.VICTIM

/** Paging as read from `limit` and `offset`. */
data class Paging(val limit: Int, val offset: Int)

fun <T> List<T>.page(paging: Paging): PageDto<T> =
    PageDto(items = drop(paging.offset).take(paging.limit), total = size, offset = paging.offset, limit = paging.limit)

class User(
    val id: String,
    var email: String,
    var passwordHash: String,
    var fullName: String,
    var phone: String,
    var address: String?,
    var role: UserRole,
    val createdAt: Instant,
    var disabledAt: Instant? = null,
    var disabledReason: String? = null,
)

/** One signed-in device: an access token that expires and the refresh token that renews it. */
class Session(
    val userId: String,
    var accessToken: String,
    var accessExpiresAt: Instant,
    var refreshToken: String,
    var refreshExpiresAt: Instant,
)

/** A pending second sign-in step (staff) or password reset: a code sent by "e-mail". */
class EmailCode(val id: String, val userId: String, val code: String, val expiresAt: Instant) {
    var attempts = 0
}

class Report(
    val id: String,
    val reference: String,
    val userId: String,
    val data: CreateReportRequest,
    val createdAt: Instant,
) {
    var status = ReportStatus.DRAFT
    var isPublic = false
    var isOfficialFact = false
    var moderationNote: String? = null
    var submittedAt: Instant? = null
    var updatedAt: Instant = createdAt
    /** Verified and made public by moderation: on the public search and everyone's map. */
    val isPublished get() = status == ReportStatus.VERIFIED && isPublic
}

class Message(
    val id: String,
    val reportId: String,
    val senderId: String,
    val senderRole: UserRole,
    val content: String,
    val createdAt: Instant,
) {
    /** Read by the report's owner; only counts for messages the owner did not write. */
    var readByOwner = false
    /** Read by any staff member; only counts for messages the owner wrote. */
    var readByStaff = false
}

/** An uploaded file: report attachments and alert pictures share this shape. */
class StoredFile(
    val id: String,
    val ownerId: String,
    val fileName: String,
    val contentType: String,
    val bytes: ByteArray,
    val sha256: String,
    val createdAt: Instant,
) {
    val type: AttachmentType
        get() = when {
            contentType.startsWith("image/") -> AttachmentType.IMAGE
            contentType.startsWith("video/") -> AttachmentType.VIDEO
            contentType.startsWith("audio/") -> AttachmentType.AUDIO
            else -> AttachmentType.DOCUMENT
        }
}

class Alert(val id: String, val authorLabel: String, val createdAt: Instant) {
    var title = ""
    var body = ""
    var category = AlertCategory.PREVENTION
    var city: String? = null
    var neighborhood: String? = null
    var occurredOn: String? = null
    var severity = ImpactLevel.MEDIUM
    var publishedAt: Instant? = null
    var updatedAt: Instant = createdAt
}

class AlertPicture(val file: StoredFile, val caption: String?, var position: Int)

/**
 * All state of the stub, behind one lock: every public method is synchronized, so a request sees
 * and leaves a consistent state.
 */
class Store(
    private val accessTtlSeconds: Long,
    private val say: (String) -> Unit = ::println,
) {
    private val users = linkedMapOf<String, User>()
    private val sessions = mutableListOf<Session>()
    private val loginChallenges = hashMapOf<String, EmailCode>()
    private val resetCodes = hashMapOf<String, EmailCode>() // by user id
    private val reports = linkedMapOf<String, Report>()
    private val messages = mutableListOf<Message>()
    private val attachments = linkedMapOf<String, StoredFile>() // ownerId = report id
    private val alerts = linkedMapOf<String, Alert>()
    private val pictures = linkedMapOf<String, AlertPicture>() // file.ownerId = alert id
    private val referenceCounters = hashMapOf<Int, Int>()

    // ---------------------------------------------------------------- accounts

    @Synchronized
    fun seedAdmin(email: String, password: String): User =
        newUser(email.trim().lowercase(), password, "Administrateur IxteRex", "600000000", UserRole.ADMIN)

    @Synchronized
    fun register(request: RegisterRequest): TokenPair {
        val email = request.email.trim().lowercase()
        val errors = FieldErrors()
        errors.require(EMAIL.matches(email), "email", "Adresse e-mail invalide")
        errors.require(request.fullName.isNotBlank(), "fullName", "Champ obligatoire")
        errors.require(request.phone.isNotBlank(), "phone", "Champ obligatoire")
        errors.require(request.phone.all { it.isDigit() || it in " +-.()" }, "phone", "Numéro de téléphone invalide")
        passwordProblem(request.password)?.let { errors.require(false, "password", it) }
        errors.throwIfAny()
        if (users.values.any { it.email == email }) {
            throw conflict("email_taken", "Un compte existe déjà avec cette adresse", mapOf("email" to "Adresse déjà utilisée"))
        }
        val user = newUser(email, request.password, request.fullName.trim(), request.phone.trim(), UserRole.CITIZEN)
        user.address = request.address?.trim()?.ifEmpty { null }
        return openSession(user)
    }

    /** Citizens and victims get tokens at once; staff get a challenge whose code is "e-mailed". */
    @Synchronized
    fun login(request: LoginRequest): LoginResponse {
        val errors = FieldErrors()
        errors.require(request.email.isNotBlank(), "email", "Champ obligatoire")
        errors.require(request.password.isNotEmpty(), "password", "Champ obligatoire")
        errors.throwIfAny()
        val user = users.values.firstOrNull { it.email == request.email.trim().lowercase() }
        if (user == null || !Passwords.matches(request.password, user.passwordHash)) {
            throw unauthorized("E-mail ou mot de passe incorrect", "invalid_credentials")
        }
        if (user.disabledAt != null) throw forbidden(disabledMessage(user), "account_disabled")
        if (!user.role.isStaff) return LoginResponse(tokens = openSession(user))

        val challenge = EmailCode(UUID.randomUUID().toString(), user.id, Randoms.code(), now().plusSeconds(CHALLENGE_TTL))
        loginChallenges.values.removeIf { it.userId == user.id || it.expiresAt < now() }
        loginChallenges[challenge.id] = challenge
        say("[stub e-mail] to ${user.email}: sign-in code ${challenge.code} (challenge ${challenge.id}, valid ${CHALLENGE_TTL}s)")
        return LoginResponse(challenge = MfaChallengeDto(challenge.id, maskEmail(user.email), CHALLENGE_TTL))
    }

    @Synchronized
    fun verifyLogin(request: VerifyLoginRequest): TokenPair {
        val challenge = loginChallenges[request.challengeId]?.takeIf { it.expiresAt > now() }
            ?: throw unauthorized("Vérification expirée, reconnectez-vous", "challenge_expired")
        if (challenge.code != request.code.trim()) {
            challenge.attempts++
            if (challenge.attempts >= MAX_CODE_ATTEMPTS) loginChallenges.remove(challenge.id)
            throw ApiFailure(
                HttpStatusCode.BadRequest, "invalid_code", "Code incorrect", mapOf("code" to "Code incorrect"),
            )
        }
        loginChallenges.remove(challenge.id)
        val user = users[challenge.userId] ?: throw unauthorized("Compte introuvable", "challenge_expired")
        if (user.disabledAt != null) throw forbidden(disabledMessage(user), "account_disabled")
        return openSession(user)
    }

    /** Rotates the pair: the old refresh token (and its access token) stop working. */
    @Synchronized
    fun refresh(refreshToken: String): TokenPair {
        val session = sessions.firstOrNull { it.refreshToken == refreshToken && it.refreshExpiresAt > now() }
            ?: throw unauthorized("Session expirée, reconnectez-vous", "invalid_refresh_token")
        val user = users.getValue(session.userId)
        if (user.disabledAt != null) throw forbidden(disabledMessage(user), "account_disabled")
        session.accessToken = Randoms.token()
        session.accessExpiresAt = now().plusSeconds(accessTtlSeconds)
        session.refreshToken = Randoms.token()
        session.refreshExpiresAt = now().plusSeconds(REFRESH_TTL)
        return pair(session, user)
    }

    @Synchronized
    fun logout(refreshToken: String) {
        sessions.removeIf { it.refreshToken == refreshToken }
    }

    @Synchronized
    fun logoutAll(user: User) {
        sessions.removeIf { it.userId == user.id }
    }

    /** The user behind a bearer token; 401 for missing, unknown or expired tokens. */
    @Synchronized
    fun authenticate(accessToken: String?): User {
        if (accessToken.isNullOrBlank()) throw unauthorized()
        val session = sessions.firstOrNull { it.accessToken == accessToken }
            ?: throw unauthorized("Session expirée, reconnectez-vous", "invalid_token")
        if (session.accessExpiresAt <= now()) throw unauthorized("Session expirée, reconnectez-vous", "token_expired")
        val user = users.getValue(session.userId)
        if (user.disabledAt != null) throw forbidden(disabledMessage(user), "account_disabled")
        return user
    }

    /** Answers the same whether or not the address is known; the code goes to the console. */
    @Synchronized
    fun forgotPassword(email: String) {
        val user = users.values.firstOrNull { it.email == email.trim().lowercase() } ?: return
        val code = EmailCode(UUID.randomUUID().toString(), user.id, Randoms.code(), now().plusSeconds(RESET_TTL))
        resetCodes[user.id] = code
        say("[stub e-mail] to ${user.email}: password reset code ${code.code} (valid ${RESET_TTL}s)")
    }

    @Synchronized
    fun resetPassword(request: ResetPasswordRequest) {
        val errors = FieldErrors()
        errors.require(request.code.isNotBlank(), "code", "Champ obligatoire")
        passwordProblem(request.newPassword)?.let { errors.require(false, "newPassword", it) }
        errors.throwIfAny()
        val user = users.values.firstOrNull { it.email == request.email.trim().lowercase() }
        val code = user?.let { resetCodes[it.id] }?.takeIf { it.expiresAt > now() }
        if (user == null || code == null || code.code != request.code.trim()) {
            code?.let { if (++it.attempts >= MAX_CODE_ATTEMPTS) resetCodes.remove(it.userId) }
            throw ApiFailure(
                HttpStatusCode.BadRequest, "invalid_code", "Code invalide ou expiré",
                mapOf("code" to "Code invalide ou expiré"),
            )
        }
        resetCodes.remove(user.id)
        user.passwordHash = Passwords.hash(request.newPassword)
        sessions.removeIf { it.userId == user.id }
    }

    @Synchronized
    fun me(user: User): UserDto = user.toDto()

    @Synchronized
    fun updateProfile(user: User, request: UpdateProfileRequest): UserDto {
        val errors = FieldErrors()
        request.fullName?.let { errors.require(it.isNotBlank(), "fullName", "Champ obligatoire") }
        request.phone?.let {
            errors.require(it.isNotBlank(), "phone", "Champ obligatoire")
            errors.require(it.all { c -> c.isDigit() || c in " +-.()" }, "phone", "Numéro de téléphone invalide")
        }
        errors.throwIfAny()
        request.fullName?.let { user.fullName = it.trim() }
        request.phone?.let { user.phone = it.trim() }
        request.address?.let { user.address = it.trim().ifEmpty { null } }
        return user.toDto()
    }

    /** Every session of the user ends; the caller gets a fresh pair. */
    @Synchronized
    fun changePassword(user: User, request: ChangePasswordRequest): TokenPair {
        if (!Passwords.matches(request.currentPassword, user.passwordHash)) {
            throw ApiFailure(
                HttpStatusCode.Forbidden, "invalid_password", "Mot de passe actuel incorrect",
                mapOf("currentPassword" to "Mot de passe incorrect"),
            )
        }
        passwordProblem(request.newPassword)?.let { throw invalid(mapOf("newPassword" to it)) }
        user.passwordHash = Passwords.hash(request.newPassword)
        sessions.removeIf { it.userId == user.id }
        return openSession(user)
    }

    @Synchronized
    fun deletionPreview(user: User): AccountDeletionPreviewDto {
        val own = reports.values.filter { it.userId == user.id }
        val ownIds = own.map { it.id }.toSet()
        return AccountDeletionPreviewDto(
            reports = own.count { it.status != ReportStatus.DRAFT },
            drafts = own.count { it.status == ReportStatus.DRAFT },
            attachments = attachments.values.count { it.ownerId in ownIds },
            messages = messages.count { it.reportId in ownIds || it.senderId == user.id },
        )
    }

    /** Removes the user with their reports, attachments, messages, sessions and codes. */
    @Synchronized
    fun deleteAccount(user: User, password: String) {
        if (!Passwords.matches(password, user.passwordHash)) {
            throw ApiFailure(
                HttpStatusCode.Forbidden, "invalid_password", "Mot de passe incorrect",
                mapOf("password" to "Mot de passe incorrect"),
            )
        }
        val ownIds = reports.values.filter { it.userId == user.id }.map { it.id }.toSet()
        reports.keys.removeAll(ownIds)
        attachments.values.removeIf { it.ownerId in ownIds }
        messages.removeIf { it.reportId in ownIds || it.senderId == user.id }
        sessions.removeIf { it.userId == user.id }
        loginChallenges.values.removeIf { it.userId == user.id }
        resetCodes.remove(user.id)
        users.remove(user.id)
        say("[stub] account ${user.email} deleted with ${ownIds.size} report(s)")
    }

    // ---------------------------------------------------------------- reports

    /** Created as a draft, or submitted at once when the request says PENDING. */
    @Synchronized
    fun createReport(user: User, request: CreateReportRequest): ReportDto {
        val errors = FieldErrors()
        errors.require(request.title.isNotBlank(), "title", "Champ obligatoire")
        errors.require(request.title.length <= 200, "title", "200 caractères au plus")
        errors.require(request.description.isNotBlank(), "description", "Champ obligatoire")
        errors.require(request.city.isNotBlank(), "city", "Champ obligatoire")
        val date = runCatching { LocalDate.parse(request.incidentDate) }.getOrNull()
        errors.require(date != null, "incidentDate", "Date attendue au format AAAA-MM-JJ")
        errors.require(date == null || !date.isAfter(LocalDate.now(ZoneOffset.UTC)), "incidentDate", "La date ne peut pas être future")
        request.incidentTime?.takeIf { it.isNotBlank() }?.let {
            errors.require(runCatching { LocalTime.parse(it) }.isSuccess, "incidentTime", "Heure attendue au format HH:MM")
        }
        errors.require(
            request.typeAgression != AggressionType.AUTRE || !request.otherTypeLabel.isNullOrBlank(),
            "otherTypeLabel", "Précisez le type d'agression",
        )
        errors.require(request.latitude == null || request.latitude in -90.0..90.0, "latitude", "Latitude invalide")
        errors.require(request.longitude == null || request.longitude in -180.0..180.0, "longitude", "Longitude invalide")
        errors.require(
            request.status == ReportStatus.DRAFT || request.status == ReportStatus.PENDING,
            "status", "Un signalement est créé en brouillon (DRAFT) ou soumis (PENDING)",
        )
        errors.throwIfAny()

        val created = now()
        val year = created.atZone(ZoneOffset.UTC).year
        val number = (referenceCounters[year] ?: 0) + 1
        referenceCounters[year] = number
        val report = Report(UUID.randomUUID().toString(), "IX-$year-%04d".format(number), user.id, request, created)
        if (request.status == ReportStatus.PENDING) {
            report.status = ReportStatus.PENDING
            report.submittedAt = created
        }
        reports[report.id] = report
        return report.toDto(user)
    }

    /** Own reports for citizens; staff also see every report that is not a draft. Newest first. */
    @Synchronized
    fun listReports(user: User, paging: Paging): PageDto<ReportDto> =
        reports.values
            .filter { it.userId == user.id || (user.role.isStaff && it.status != ReportStatus.DRAFT) }
            .sortedByDescending { it.createdAt }
            .map { it.toDto(user) }
            .page(paging)

    /** A published case can be read by every account; its thread stays with its author and staff. */
    @Synchronized
    fun getReport(user: User, reportId: String): ReportDto =
        (reports[reportId]?.takeIf { it.isPublished } ?: visibleReport(user, reportId)).toDto(user)

    @Synchronized
    fun submitReport(user: User, reportId: String): ReportDto {
        val report = visibleReport(user, reportId)
        if (report.userId != user.id) throw forbidden("Seul l'auteur peut soumettre ce signalement")
        if (report.status != ReportStatus.DRAFT) throw conflict("invalid_status", "Ce signalement est déjà soumis")
        report.status = ReportStatus.PENDING
        report.submittedAt = now()
        report.updatedAt = report.submittedAt!!
        return report.toDto(user)
    }

    /** The whole thread, oldest first; reading it marks the other side's messages as read. */
    @Synchronized
    fun messages(user: User, reportId: String): List<MessageDto> {
        val report = visibleReport(user, reportId)
        val thread = messages.filter { it.reportId == report.id }
        for (message in thread) {
            if (user.id == report.userId && message.senderId != report.userId) message.readByOwner = true
            if (user.id != report.userId && message.senderId == report.userId) message.readByStaff = true
        }
        return thread.map { it.toDto() }
    }

    @Synchronized
    fun postMessage(user: User, reportId: String, content: String): MessageDto {
        val report = visibleReport(user, reportId)
        val errors = FieldErrors()
        errors.require(content.isNotBlank(), "content", "Message vide")
        errors.require(content.length <= 5000, "content", "5000 caractères au plus")
        errors.throwIfAny()
        if (report.status == ReportStatus.DRAFT) {
            throw conflict("report_not_submitted", "Soumettez le signalement avant d'écrire")
        }
        val message = Message(UUID.randomUUID().toString(), report.id, user.id, user.role, content.trim(), now())
        // The sender has obviously read their own message.
        if (user.id == report.userId) message.readByOwner = true else message.readByStaff = true
        messages += message
        return message.toDto()
    }

    /** The file part must match the sha256 part when one is sent. */
    @Synchronized
    fun addAttachment(user: User, reportId: String, parts: List<FormPart>): AttachmentDto {
        val report = visibleReport(user, reportId)
        if (report.userId != user.id) throw forbidden("Seul l'auteur peut joindre des fichiers")
        if (report.status !in EDITABLE) throw conflict("invalid_status", "Ce signalement n'accepte plus de pièces jointes")
        val file = parts.firstOrNull { it.name == "file" }
        val errors = FieldErrors()
        errors.require(file != null && file.bytes.isNotEmpty(), "file", "Fichier manquant")
        errors.require((file?.bytes?.size ?: 0) <= MAX_UPLOAD, "file", "Fichier trop volumineux (25 Mo au plus)")
        errors.throwIfAny()
        val claimed = parts.firstOrNull { it.name == "sha256" }?.text?.takeIf { it.isNotBlank() }
        if (claimed != null && !checksumMatches(claimed, file!!.bytes)) {
            throw invalid(mapOf("sha256" to "La somme SHA-256 ne correspond pas au fichier reçu"), "Fichier altéré pendant l'envoi")
        }
        val stored = storeFile(report.id, file!!)
        attachments[stored.id] = stored
        report.updatedAt = stored.createdAt
        return stored.toAttachmentDto()
    }

    /** Verified reports that staff published, matched on every word, newest incident first. */
    @Synchronized
    fun publicSearch(words: String?, city: String?, type: AggressionType?, paging: Paging): PageDto<PublicReportDto> {
        val terms = words.orEmpty().split(Regex("[\\s,;]+")).filter { it.isNotBlank() }.map(::fold)
        val cityKey = city?.takeIf { it.isNotBlank() }?.let(CameroonCities::normalize)
        return reports.values
            .filter { it.isPublished }
            .filter { type == null || it.data.typeAgression == type }
            .filter { cityKey == null || CameroonCities.normalize(it.data.city) == cityKey }
            .filter { report ->
                val text = fold(listOfNotNull(report.data.title, report.data.description, report.data.city, report.data.neighborhood).joinToString(" "))
                terms.all { it in text }
            }
            .sortedWith(compareByDescending<Report> { it.data.incidentDate }.thenByDescending { it.createdAt })
            .map { it.toPublicDto() }
            .page(paging)
    }

    // ---------------------------------------------------------------- moderation (staff)

    /** Reports awaiting a first decision, oldest submission first. */
    @Synchronized
    fun moderationQueue(staff: User, paging: Paging): PageDto<AdminReportDto> =
        reports.values
            .filter { it.status == ReportStatus.PENDING }
            .sortedBy { it.submittedAt }
            .map { it.toAdminDto(staff) }
            .page(paging)

    @Synchronized
    fun adminReport(staff: User, reportId: String): AdminReportDto = visibleReport(staff, reportId).toAdminDto(staff)

    @Synchronized
    fun moderate(staff: User, reportId: String, request: ModerateReportRequest): AdminReportDto {
        val report = visibleReport(staff, reportId)
        if (report.status == ReportStatus.DRAFT) throw conflict("invalid_status", "Un brouillon ne se modère pas")
        val errors = FieldErrors()
        errors.require(request.status != ReportStatus.DRAFT, "status", "Statut impossible après soumission")
        errors.require(
            !request.publishesPublicly || request.status == ReportStatus.VERIFIED,
            "publishesPublicly", "Seul un signalement vérifié peut être publié",
        )
        errors.throwIfAny()
        report.status = request.status
        report.isPublic = request.publishesPublicly
        report.isOfficialFact = request.status == ReportStatus.VERIFIED
        report.moderationNote = request.publicNote?.trim()?.ifEmpty { null }
        report.updatedAt = now()
        say("[stub] ${staff.email} set ${report.reference} to ${report.status} (public=${report.isPublic})")
        return report.toAdminDto(staff)
    }

    /**
     * Other submitted reports scored by [Matcher] against the distinct words of this one, highest
     * score first; reports that score nothing are left out.
     */
    @Synchronized
    fun similarReports(staff: User, reportId: String): List<SimilarReportDto> {
        val target = visibleReport(staff, reportId)
        val query = listOfNotNull(target.data.title, target.data.city, target.data.neighborhood, target.data.description)
            .joinToString(" ")
            .lowercase()
            .split(Regex("[^\\p{L}\\p{N}]+"))
            .filter { it.length >= 3 && it !in STOP_WORDS }
            .distinct()
            .joinToString(" ")
        return reports.values
            .filter { it.id != target.id && it.status != ReportStatus.DRAFT }
            .map { it to Matcher.calculateMatchScore(query, it.toPublicDto()) }
            .filter { (_, match) -> match.score > 0 }
            .sortedWith(compareByDescending<Pair<Report, MatchResult>> { it.second.score }.thenByDescending { it.first.createdAt })
            .take(MAX_SIMILAR)
            .map { (report, match) -> SimilarReportDto(report.toDto(staff), match.score, match.reasons) }
    }

    @Synchronized
    fun attachmentFile(attachmentId: String): StoredFile = attachments[attachmentId] ?: throw notFound("Pièce jointe")

    /**
     * Submitted reports (drafts and rejected ones left out), or with [publishedOnly] the published
     * ones, by city, type and impact; [months] keeps incidents dated in the last N months.
     */
    @Synchronized
    fun mapOverview(type: AggressionType?, months: Int?, publishedOnly: Boolean = false): MapOverviewDto {
        val from = months?.let { LocalDate.now(ZoneOffset.UTC).minusMonths(it.toLong()) }
        val shown = reports.values
            .filter { if (publishedOnly) it.isPublished else it.status != ReportStatus.DRAFT && it.status != ReportStatus.REJECTED }
            .filter { type == null || it.data.typeAgression == type }
            .filter { from == null || LocalDate.parse(it.data.incidentDate) >= from }
        val cities = shown
            .groupBy { CameroonCities.normalize(it.data.city) }
            .values
            .map { inCity ->
                MapCityDto(
                    city = inCity.groupingBy { it.data.city.trim() }.eachCount().maxBy { it.value }.key,
                    total = inCity.size,
                    byType = countBy(inCity) { it.data.typeAgression.name },
                    byImpact = countBy(inCity) { it.data.impactLevel.name },
                    categories = inCity.groupBy { it.data.typeAgression }
                        .map { (kind, ofKind) ->
                            MapCategoryDto(kind, ofKind.size, ofKind.sortedByDescending { it.data.incidentDate }.map { it.toIncident() })
                        }
                        .sortedByDescending { it.total },
                    neighborhoods = inCity.mapNotNull { it.data.neighborhood?.trim()?.ifEmpty { null } }.distinct().sorted(),
                    latestIncident = inCity.maxOf { it.data.incidentDate },
                )
            }
            .sortedWith(compareByDescending<MapCityDto> { it.total }.thenBy { it.city })
        return MapOverviewDto(
            cities = cities,
            total = shown.size,
            byType = countBy(shown) { it.data.typeAgression.name },
            byImpact = countBy(shown) { it.data.impactLevel.name },
            from = from?.toString(),
        )
    }

    // ---------------------------------------------------------------- alerts

    /** Published alerts, newest publication first; a city also keeps the alerts with no city. */
    @Synchronized
    fun publishedAlerts(city: String?, limit: Int): List<AwarenessAlertDto> {
        val cityKey = city?.takeIf { it.isNotBlank() }?.let(CameroonCities::normalize)
        return alerts.values
            .filter { it.publishedAt != null }
            .filter { cityKey == null || it.city == null || CameroonCities.normalize(it.city!!) == cityKey }
            .sortedByDescending { it.publishedAt }
            .take(limit)
            .map { it.toDto() }
    }

    @Synchronized
    fun allAlerts(paging: Paging): PageDto<AwarenessAlertDto> =
        alerts.values.sortedByDescending { it.createdAt }.map { it.toDto() }.page(paging)

    @Synchronized
    fun alert(alertId: String): AwarenessAlertDto = findAlert(alertId).toDto()

    @Synchronized
    fun createAlert(staff: User, request: CreateAlertRequest): AwarenessAlertDto {
        val errors = FieldErrors()
        errors.require(request.title.isNotBlank(), "title", "Champ obligatoire")
        errors.require(request.body.isNotBlank(), "body", "Champ obligatoire")
        checkDate(errors, request.occurredOn)
        errors.throwIfAny()
        val alert = Alert(UUID.randomUUID().toString(), staff.fullName, now())
        alert.title = request.title.trim()
        alert.body = request.body.trim()
        alert.category = request.category
        alert.city = request.city?.trim()?.ifEmpty { null }
        alert.neighborhood = request.neighborhood?.trim()?.ifEmpty { null }
        alert.occurredOn = request.occurredOn?.trim()?.ifEmpty { null }
        alert.severity = request.severity
        if (request.publish) alert.publishedAt = alert.createdAt
        alerts[alert.id] = alert
        return alert.toDto()
    }

    /** Null fields stay as they are; a blank city, neighbourhood or date clears it. */
    @Synchronized
    fun updateAlert(alertId: String, request: UpdateAlertRequest): AwarenessAlertDto {
        val alert = findAlert(alertId)
        val errors = FieldErrors()
        request.title?.let { errors.require(it.isNotBlank(), "title", "Champ obligatoire") }
        request.body?.let { errors.require(it.isNotBlank(), "body", "Champ obligatoire") }
        checkDate(errors, request.occurredOn)
        errors.throwIfAny()
        request.title?.let { alert.title = it.trim() }
        request.body?.let { alert.body = it.trim() }
        request.category?.let { alert.category = it }
        request.city?.let { alert.city = it.trim().ifEmpty { null } }
        request.neighborhood?.let { alert.neighborhood = it.trim().ifEmpty { null } }
        request.occurredOn?.let { alert.occurredOn = it.trim().ifEmpty { null } }
        request.severity?.let { alert.severity = it }
        alert.updatedAt = now()
        when (request.published) {
            true -> if (alert.publishedAt == null) alert.publishedAt = alert.updatedAt
            false -> alert.publishedAt = null
            null -> Unit
        }
        return alert.toDto()
    }

    @Synchronized
    fun deleteAlert(alertId: String) {
        val alert = findAlert(alertId)
        pictures.values.removeIf { it.file.ownerId == alert.id }
        alerts.remove(alert.id)
    }

    /** Pictures (or short videos) only; positions follow upload order. */
    @Synchronized
    fun addAlertPicture(alertId: String, parts: List<FormPart>): AwarenessMediaDto {
        val alert = findAlert(alertId)
        val file = parts.firstOrNull { it.name == "file" }
        val type = file?.contentType.orEmpty()
        val errors = FieldErrors()
        errors.require(file != null && file.bytes.isNotEmpty(), "file", "Fichier manquant")
        errors.require(file == null || type.startsWith("image/") || type.startsWith("video/"), "file", "Image ou vidéo attendue")
        errors.require((file?.bytes?.size ?: 0) <= MAX_UPLOAD, "file", "Fichier trop volumineux (25 Mo au plus)")
        errors.throwIfAny()
        val caption = parts.firstOrNull { it.name == "caption" }?.text?.trim()?.ifEmpty { null }
        val position = pictures.values.count { it.file.ownerId == alert.id }
        val picture = AlertPicture(storeFile(alert.id, file!!), caption, position)
        pictures[picture.file.id] = picture
        alert.updatedAt = now()
        return picture.toDto()
    }

    @Synchronized
    fun deleteAlertPicture(mediaId: String) {
        val removed = pictures.remove(mediaId) ?: throw notFound("Image")
        pictures.values.filter { it.file.ownerId == removed.file.ownerId }.sortedBy { it.position }
            .forEachIndexed { index, picture -> picture.position = index }
        alerts[removed.file.ownerId]?.updatedAt = now()
    }

    @Synchronized
    fun alertPictureFile(mediaId: String): StoredFile = pictures[mediaId]?.file ?: throw notFound("Image")

    // ---------------------------------------------------------------- users (admin)

    @Synchronized
    fun adminUsers(paging: Paging, query: String?, disabled: Boolean?): PageDto<AdminUserDto> {
        val needle = query?.trim()?.lowercase().orEmpty()
        return users.values
            .filter { disabled == null || (it.disabledAt != null) == disabled }
            .filter { u -> needle.isEmpty() || listOf(u.fullName, u.email, u.phone).any { needle in it.lowercase() } }
            .sortedByDescending { it.createdAt }
            .map { it.toAdminDto() }
            .page(paging)
    }

    @Synchronized
    fun setRole(admin: User, userId: String, role: UserRole): AdminUserDto {
        val user = users[userId] ?: throw notFound("Utilisateur")
        if (user.id == admin.id) throw conflict("own_account", "Vous ne pouvez pas changer votre propre rôle")
        user.role = role
        return user.toAdminDto()
    }

    /** Disabling ends every session of the account at once. */
    @Synchronized
    fun setStatus(admin: User, userId: String, request: SetAccountStatusRequest): AdminUserDto {
        val user = users[userId] ?: throw notFound("Utilisateur")
        if (user.id == admin.id) throw conflict("own_account", "Vous ne pouvez pas désactiver votre propre compte")
        if (request.disabled) {
            if (user.disabledAt == null) user.disabledAt = now()
            user.disabledReason = request.reason?.trim()?.ifEmpty { null }
            sessions.removeIf { it.userId == user.id }
            loginChallenges.values.removeIf { it.userId == user.id }
        } else {
            user.disabledAt = null
            user.disabledReason = null
        }
        return user.toAdminDto()
    }

    // ---------------------------------------------------------------- internals

    private fun newUser(email: String, password: String, fullName: String, phone: String, role: UserRole): User {
        val user = User(UUID.randomUUID().toString(), email, Passwords.hash(password), fullName, phone, null, role, now())
        users[user.id] = user
        return user
    }

    private fun openSession(user: User): TokenPair {
        val session = Session(
            user.id,
            Randoms.token(), now().plusSeconds(accessTtlSeconds),
            Randoms.token(), now().plusSeconds(REFRESH_TTL),
        )
        sessions += session
        return pair(session, user)
    }

    private fun pair(session: Session, user: User) =
        TokenPair(session.accessToken, session.refreshToken, accessTtlSeconds, user.toDto())

    /** The owner sees their report; staff see any report that is not a draft; others get 404. */
    private fun visibleReport(user: User, reportId: String): Report {
        val report = reports[reportId]
        if (report == null || (report.userId != user.id && (!user.role.isStaff || report.status == ReportStatus.DRAFT))) {
            throw notFound("Signalement")
        }
        return report
    }

    private fun findAlert(alertId: String) = alerts[alertId] ?: throw notFound("Alerte")

    private fun storeFile(ownerId: String, part: FormPart) = StoredFile(
        id = UUID.randomUUID().toString(),
        ownerId = ownerId,
        fileName = part.fileName?.substringAfterLast('/')?.ifBlank { null } ?: "fichier",
        contentType = part.contentType?.ifBlank { null } ?: "application/octet-stream",
        bytes = part.bytes,
        sha256 = sha256Hex(part.bytes),
        createdAt = now(),
    )

    private fun checkDate(errors: FieldErrors, date: String?) {
        date?.takeIf { it.isNotBlank() }?.let {
            errors.require(runCatching { LocalDate.parse(it.trim()) }.isSuccess, "occurredOn", "Date attendue au format AAAA-MM-JJ")
        }
    }

    private fun disabledMessage(user: User) =
        "Compte désactivé" + (user.disabledReason?.let { " : $it" } ?: "")

    private fun countBy(reports: List<Report>, key: (Report) -> String): Map<String, Int> =
        reports.groupingBy(key).eachCount().toSortedMap()

    /** Lower case without accents, for word matching. */
    private fun fold(text: String): String =
        java.text.Normalizer.normalize(text.lowercase(), java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

    private fun User.toDto() = UserDto(id, email, phone, fullName, address, role, createdAt.toString())

    private fun User.toAdminDto() = AdminUserDto(
        id = id, email = email, fullName = fullName, phone = phone, address = address, role = role,
        createdAt = createdAt.toString(), disabledAt = disabledAt?.toString(), disabledReason = disabledReason,
        reportCount = reports.values.count { it.userId == id && it.status != ReportStatus.DRAFT },
    )

    /** Unread is counted for [viewer]: the owner counts staff messages, staff count the owner's. */
    private fun Report.toDto(viewer: User?): ReportDto {
        val unread = when {
            viewer == null || (viewer.id != userId && !viewer.role.isStaff) -> 0
            viewer.id == userId -> messages.count { it.reportId == id && it.senderId != userId && !it.readByOwner }
            else -> messages.count { it.reportId == id && it.senderId == userId && !it.readByStaff }
        }
        return ReportDto(
            id = id, reference = reference, userId = userId, typeAgression = data.typeAgression,
            otherTypeLabel = data.otherTypeLabel, title = data.title, description = data.description,
            narrativeTestimony = data.narrativeTestimony, city = data.city, neighborhood = data.neighborhood,
            latitude = data.latitude, longitude = data.longitude, incidentDate = data.incidentDate,
            incidentTime = data.incidentTime, status = status, impactLevel = data.impactLevel,
            isPublic = isPublic, isOfficialFact = isOfficialFact, accusedName = data.accusedName,
            witnesses = data.witnesses, sourceMedia = data.sourceMedia, judicialStatus = data.judicialStatus,
            moderationNote = moderationNote, unreadMessages = unread, submittedAt = submittedAt?.toString(),
            attachments = attachments.values.filter { it.ownerId == id }.map { it.toAttachmentDto() },
            createdAt = createdAt.toString(), updatedAt = updatedAt.toString(),
        )
    }

    private fun Report.toAdminDto(viewer: User): AdminReportDto {
        val author = users.getValue(userId)
        return AdminReportDto(
            report = toDto(viewer),
            author = ReportAuthorDto(
                author.id, author.fullName, author.email, author.phone, author.address, author.role,
                author.createdAt.toString(),
            ),
        )
    }

    private fun Report.toPublicDto() = PublicReportDto(
        id = id, reference = reference, typeAgression = data.typeAgression, otherTypeLabel = data.otherTypeLabel,
        title = data.title, description = data.description, narrativeTestimony = data.narrativeTestimony,
        city = data.city, neighborhood = data.neighborhood, latitude = data.latitude, longitude = data.longitude,
        incidentDate = data.incidentDate, incidentTime = data.incidentTime, impactLevel = data.impactLevel,
        isOfficialFact = isOfficialFact, createdAt = createdAt.toString(),
    )

    private fun Report.toIncident() =
        MapIncidentDto(id, reference, data.title, data.neighborhood, data.incidentDate, data.impactLevel)

    private fun Message.toDto() = MessageDto(id, reportId, senderId, senderRole, content, createdAt.toString())

    private fun StoredFile.toAttachmentDto() = AttachmentDto(
        id = id, reportId = ownerId, fileName = fileName, fileType = type, fileSize = bytes.size.toLong(),
        storageKey = "reports/$ownerId/$id", sha256Checksum = sha256, createdAt = createdAt.toString(),
    )

    private fun AlertPicture.toDto() = AwarenessMediaDto(
        id = file.id, alertId = file.ownerId, fileName = file.fileName, fileType = file.type,
        fileSize = file.bytes.size.toLong(), storageKey = "alerts/${file.ownerId}/${file.id}",
        sha256Checksum = file.sha256, caption = caption, position = position,
    )

    private fun Alert.toDto() = AwarenessAlertDto(
        id = id, title = title, body = body, category = category, city = city, neighborhood = neighborhood,
        occurredOn = occurredOn, severity = severity, published = publishedAt != null,
        publishedAt = publishedAt?.toString(),
        media = pictures.values.filter { it.file.ownerId == id }.sortedBy { it.position }.map { it.toDto() },
        authorLabel = authorLabel, createdAt = createdAt.toString(), updatedAt = updatedAt.toString(),
    )

    private companion object {
        val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        val EDITABLE = setOf(ReportStatus.DRAFT, ReportStatus.PENDING, ReportStatus.NEEDS_INFO)
        val STOP_WORDS = setOf(
            "les", "des", "une", "dans", "pour", "avec", "qui", "que", "est", "pas", "sur", "par", "son", "ses",
            "aux", "elle", "ils", "elles", "mon", "mes", "nous", "vous", "leur", "été", "the", "and",
        )
        const val CHALLENGE_TTL = 300L
        const val RESET_TTL = 900L
        const val REFRESH_TTL = 30L * 24 * 3600
        const val MAX_CODE_ATTEMPTS = 5
        const val MAX_SIMILAR = 10
        const val MAX_UPLOAD = 25 * 1024 * 1024
    }
}
