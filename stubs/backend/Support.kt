// Test/dev stand-in for the IxteRex app's backend, NOT the real backend: errors, hashing, codes
// and a small multipart reader used by the in-memory stub server.
package com.ixterex.stub

import io.ktor.http.HttpStatusCode
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * A failure that the status pages turn into an ApiError body with [status]; [code] becomes the
 * body's `error` and [fields] maps request field names to messages.
 */
class ApiFailure(
    val status: HttpStatusCode,
    val code: String,
    override val message: String,
    val fields: Map<String, String> = emptyMap(),
) : RuntimeException(message)

fun invalid(fields: Map<String, String>, message: String = "Certains champs sont invalides") =
    ApiFailure(HttpStatusCode.UnprocessableEntity, "validation_failed", message, fields)

fun unauthorized(message: String = "Authentification requise", code: String = "unauthorized") =
    ApiFailure(HttpStatusCode.Unauthorized, code, message)

fun forbidden(message: String = "Action non autorisée pour ce compte", code: String = "forbidden") =
    ApiFailure(HttpStatusCode.Forbidden, code, message)

fun notFound(what: String) = ApiFailure(HttpStatusCode.NotFound, "not_found", "$what introuvable")

fun conflict(code: String, message: String, fields: Map<String, String> = emptyMap()) =
    ApiFailure(HttpStatusCode.Conflict, code, message, fields)

/**
 * Collects field errors for one request; the first message per field wins, and [throwIfAny]
 * raises them all at once as a 422.
 */
class FieldErrors {
    private val errors = linkedMapOf<String, String>()

    fun require(ok: Boolean, field: String, message: String) {
        if (!ok && field !in errors) errors[field] = message
    }

    fun throwIfAny() {
        if (errors.isNotEmpty()) throw invalid(errors.toMap())
    }
}

/**
 * The rules the app's register and reset screens show: at least 10 characters and a digit.
 * Returns the message to show, or null when [password] passes.
 */
fun passwordProblem(password: String): String? = when {
    password.length < 10 -> "Au moins 10 caractères"
    password.none { it.isDigit() } -> "Au moins un chiffre"
    else -> null
}

/** Salted PBKDF2-HMAC-SHA256 from the JDK, stored as `iterations:salt:hash` in Base64. */
object Passwords {
    private const val ITERATIONS = 60_000
    private val random = SecureRandom()

    fun hash(password: String): String {
        val salt = ByteArray(16).also(random::nextBytes)
        return "$ITERATIONS:${b64(salt)}:${b64(derive(password, salt, ITERATIONS))}"
    }

    fun matches(password: String, stored: String): Boolean {
        val (iterations, salt, hash) = stored.split(':')
        val actual = derive(password, Base64.getDecoder().decode(salt), iterations.toInt())
        return MessageDigest.isEqual(actual, Base64.getDecoder().decode(hash))
    }

    private fun derive(password: String, salt: ByteArray, iterations: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, iterations, 256))
            .encoded

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
}

object Randoms {
    private val random = SecureRandom()

    /** An opaque URL-safe token of 32 random bytes. */
    fun token(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))

    /** A six-digit code, zero padded, as sent by e-mail. */
    fun code(): String = "%06d".format(random.nextInt(1_000_000))
}

fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

/** True when [claimed] is the SHA-256 of [bytes], written in hex (any case) or in Base64. */
fun checksumMatches(claimed: String, bytes: ByteArray): Boolean {
    val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
    val text = claimed.trim()
    if (text.equals(digest.joinToString("") { "%02x".format(it) }, ignoreCase = true)) return true
    return runCatching { MessageDigest.isEqual(Base64.getDecoder().decode(text), digest) }.getOrDefault(false)
}

/** Timestamps go out as ISO-8601 instants with millisecond precision. */
fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)

/** "admin@ixterex.test" becomes "a***n@ixterex.test". */
fun maskEmail(email: String): String {
    val local = email.substringBefore('@')
    val domain = email.substringAfter('@', "")
    val masked = if (local.length <= 2) local.take(1) + "***" else local.first() + "***" + local.last()
    return if (domain.isEmpty()) masked else "$masked@$domain"
}

/** One part of a multipart/form-data body. */
class FormPart(
    val name: String?,
    val fileName: String?,
    val contentType: String?,
    val bytes: ByteArray,
) {
    val text: String get() = bytes.toString(Charsets.UTF_8)
}

/**
 * Splits a multipart/form-data [body] on [boundary]. Read by hand rather than through Ktor's
 * receiveMultipart: the app's client sends its `filename="..."` as a second Content-Disposition
 * header on the part, which Ktor's parser ignores, turning the file into a text field. Every
 * Content-Disposition header of a part is read here, so name and filename are found in either.
 */
fun parseMultipart(body: ByteArray, boundary: String): List<FormPart> {
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableListOf<FormPart>()
    var start = indexOf(body, delimiter, 0).takeIf { it >= 0 } ?: return parts
    while (true) {
        var cursor = start + delimiter.size
        // "--" after a delimiter closes the body.
        if (cursor + 1 < body.size && body[cursor] == '-'.code.toByte() && body[cursor + 1] == '-'.code.toByte()) break
        cursor = skipLineBreak(body, cursor)
        val next = indexOf(body, delimiter, cursor).takeIf { it >= 0 } ?: break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), cursor).takeIf { it in cursor until next } ?: break
        val headers = body.copyOfRange(cursor, headerEnd).toString(Charsets.UTF_8).split("\r\n")
        // The part's content ends with the CRLF that precedes the next delimiter.
        var contentEnd = next
        if (contentEnd >= 2 && body[contentEnd - 2] == '\r'.code.toByte() && body[contentEnd - 1] == '\n'.code.toByte()) contentEnd -= 2
        parts += toPart(headers, body.copyOfRange(headerEnd + 4, maxOf(headerEnd + 4, contentEnd)))
        start = next
    }
    return parts
}

private fun toPart(headerLines: List<String>, content: ByteArray): FormPart {
    var name: String? = null
    var fileName: String? = null
    var contentType: String? = null
    for (line in headerLines) {
        val header = line.substringBefore(':').trim().lowercase()
        val value = line.substringAfter(':', "").trim()
        when (header) {
            "content-type" -> contentType = value
            "content-disposition" -> {
                val params = value.split(';').map { it.trim() }.filter { '=' in it }.associate {
                    it.substringBefore('=').trim().lowercase() to it.substringAfter('=').trim().removeSurrounding("\"")
                }
                params["name"]?.let { name = it }
                params["filename"]?.let { fileName = it }
            }
        }
    }
    return FormPart(name, fileName, contentType, content)
}

private fun skipLineBreak(body: ByteArray, at: Int): Int {
    var i = at
    if (i < body.size && body[i] == '\r'.code.toByte()) i++
    if (i < body.size && body[i] == '\n'.code.toByte()) i++
    return i
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    if (needle.isEmpty()) return from
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
