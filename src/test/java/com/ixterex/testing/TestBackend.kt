package com.ixterex.testing

import androidx.test.core.app.ApplicationProvider
import com.ixterex.IxteRexApplication
import com.ixterex.shared.AggressionType
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.LoginResponse
import com.ixterex.shared.RegisterRequest
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.TokenPair
import com.ixterex.shared.VerifyLoginRequest
import kotlinx.serialization.json.Json
import java.io.File
import java.net.Socket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.atomic.AtomicInteger

/**
 * Test support: starts the backend stand-in (stubs/backend) once per test JVM, in a process of its
 * own on the port of the app's base URL (system property ixterex.apiBaseUrl, set by the pom), and
 * makes accounts and sessions on it. Its console (where it prints sign-in and reset codes) is
 * written to target/stub-console.log.
 */
object TestBackend {
    val baseUrl: String = System.getProperty("ixterex.apiBaseUrl") ?: error("ixterex.apiBaseUrl is not set")
    private val port = URI(baseUrl).port
    private val console = File("target/stub-console.log")
    const val ADMIN_EMAIL = "admin@ixterex.test"
    const val ADMIN_PASSWORD = "Admin#2024pass"
    const val PASSWORD = "Secret#2024pw"
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val http = HttpClient.newHttpClient()
    private val serial = AtomicInteger()

    private fun up() = runCatching { Socket("127.0.0.1", port).close() }.isSuccess

    @Synchronized
    fun ensureStarted() {
        if (up()) return
        // Robolectric's android-all jar is left out: Ktor takes it for Android and fails on its native calls.
        val classPath = (System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path"))
            .split(File.pathSeparator).filterNot { "android-all" in it }.joinToString(File.pathSeparator)
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-cp", classPath, "-Dstub.port=$port", "com.ixterex.stub.BackendServerKt")
            .redirectErrorStream(true).redirectOutput(console).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 60_000
        while (!up()) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "stand-in did not start: ${console.readText()}" }
            Thread.sleep(200)
        }
    }

    /** A fresh e-mail address for one test. */
    fun email(tag: String = "user") = "$tag.${System.nanoTime()}.${serial.incrementAndGet()}@example.org"

    /** The last [kind] code ("sign-in code", "password reset code") the stand-in sent to [email]. */
    fun code(email: String, kind: String = "sign-in code"): String {
        ensureStarted()
        return Regex("to ${Regex.escape(email)}: $kind (\\w+)").findAll(console.readText()).last().groupValues[1]
    }

    /** Sends a request; answers the status and the body. */
    fun call(method: String, path: String, token: String? = null, body: String? = null): Pair<Int, String> {
        ensureStarted()
        val request = HttpRequest.newBuilder(URI("$baseUrl/api/v1/$path"))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .header("Content-Type", "application/json")
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        val response = http.send(request, HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to response.body()
    }

    /** Sends [body] (a request DTO, or null) and decodes the answer; fails on an error status. */
    inline fun <reified B, reified T> send(method: String, path: String, token: String?, body: B): T {
        val (status, text) = call(method, path, token, body?.let { json.encodeToString(it) })
        check(status in 200..299) { "$method $path: $status $text" }
        return json.decodeFromString(text)
    }

    /** Registers a citizen account through the stand-in. */
    fun register(email: String = email(), password: String = PASSWORD, fullName: String = "Awa Test"): TokenPair {
        val (status, text) = call("POST", "auth/register", body = json.encodeToString(RegisterRequest(email, "+237690000000", fullName, password)))
        check(status in 200..299) { "register: $status $text" }
        return json.decodeFromString(text)
    }

    /** Signs in, answering the second step with the code from the console when asked. */
    fun login(email: String, password: String = PASSWORD): TokenPair {
        val (status, text) = call("POST", "auth/login", body = json.encodeToString(LoginRequest(email, password)))
        check(status in 200..299) { "login: $status $text" }
        val answer = json.decodeFromString<LoginResponse>(text)
        answer.tokens?.let { return it }
        val challenge = answer.challenge!!
        val (s2, t2) = call("POST", "auth/login/verify", body = json.encodeToString(VerifyLoginRequest(challenge.challengeId, code(email))))
        check(s2 in 200..299) { "verify: $s2 $t2" }
        return json.decodeFromString(t2)
    }

    fun admin(): TokenPair = login(ADMIN_EMAIL, ADMIN_PASSWORD)

    /** Files a verbal-aggression report in Douala for [token]'s account, straight on the stand-in. */
    fun report(token: String, title: String, status: ReportStatus = ReportStatus.PENDING): ReportDto = send(
        "POST", "reports", token,
        CreateReportRequest(AggressionType.VERBALE, title, "Insultes répétées", city = "Douala", incidentDate = "2024-03-05",
            impactLevel = ImpactLevel.LOW, status = status),
    )

    /** Puts [tokens] in the app's session, as a sign-in would, so that MainActivity starts signed in. */
    fun signInApp(tokens: TokenPair) {
        ensureStarted()
        ApplicationProvider.getApplicationContext<IxteRexApplication>().session
            .save(tokens.accessToken, tokens.refreshToken, tokens.user)
    }
}
