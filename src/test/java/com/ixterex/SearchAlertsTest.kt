/*
 * Drives MainActivity under Robolectric against the test backend and checks the public search, the
 * awareness alerts feed and two display helpers. Before each test a freshly registered citizen's
 * tokens go into the app session, so the activity opens signed in. Each test seeds its reports or
 * alerts over HTTP before launching the activity, then waits for texts to appear on screen. Every
 * seeded item carries this instance's letter tag, so items left by other tests on the same backend
 * never match. A report becomes public only through a second admin PATCH, while an alert is
 * published when it is created.
 */
package com.ixterex

import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.testing.TestBackend
import com.ixterex.ui.screens.frenchDate
import com.ixterex.ui.theme.IxteRexTheme
import com.ixterex.ui.theme.impactColor
import com.ixterex.ui.theme.impactContainerColor
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Public search and awareness alerts, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1600dp")
class SearchAlertsTest {
    /**
     * An empty rule: it launches nothing itself, and its finders act on whatever composition the
     * ActivityScenario of each test brings up.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Set in signedIn; reports created with it belong to that fresh citizen account.
     */
    private lateinit var token: String
    /**
     * Lazy, so only tests that touch admin endpoints sign the admin in; JUnit makes a new instance
     * per test, so this happens again in each of them.
     */
    private val admin by lazy { TestBackend.admin() }
    /** Letters only, so that it survives the stand-in's city normalisation. */
    private val tag = System.nanoTime().toString().map { 'a' + (it - '0') }.joinToString("")

    @Before
    fun signedIn() {
        // signInApp must run before any ActivityScenario.launch, or MainActivity would start
        // signed out.
        TestBackend.ensureStarted()
        val tokens = TestBackend.register()
        token = tokens.accessToken
        TestBackend.signInApp(tokens)
    }

    /**
     * fetchSemanticsNodes gives an empty list rather than throwing, so this can be polled;
     * substring matching lets a date be found inside longer card text.
     */
    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil throws once 10 seconds pass, so each waitFor also acts as an assertion.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    /**
     * A node outside any scrollable container fails performScrollTo; that failure is ignored and
     * the click still happens, which needs exactly one clickable node with that text.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).let { runCatching { it.performScrollTo() }; it.performClick() }

    /**
     * Every report gets the city "Ville" plus the tag, so searching for that city finds only this
     * test's reports; the date 2024-03-05 shows as "5 mars 2024".
     */
    private fun report(title: String, type: AggressionType, status: ReportStatus, publish: Boolean): ReportDto {
        val r: ReportDto = TestBackend.send("POST", "reports", token, CreateReportRequest(type, title, "Faits signalés",
            city = "Ville$tag", incidentDate = "2024-03-05", impactLevel = ImpactLevel.HIGH, status = status))
        // Type arguments are written out because the answer is discarded and T cannot be inferred.
        if (publish) TestBackend.send<ModerateReportRequest, AdminReportDto>("PATCH", "admin/reports/${r.id}/status", admin.accessToken,
            ModerateReportRequest(ReportStatus.VERIFIED, publishesPublicly = true))
        return r
    }

    @Test
    fun searchShowsOnlyPublishedReportsByWordsAndType() {
        // Only these first two reports are published; the draft and the unpublished pending report
        // must stay out of the results.
        report("Coups devant le lycée", AggressionType.PHYSIQUE, ReportStatus.PENDING, publish = true)
        report("Insultes au marché", AggressionType.VERBALE, ReportStatus.PENDING, publish = true)
        report("Brouillon caché", AggressionType.PHYSIQUE, ReportStatus.DRAFT, publish = false)
        report("En attente cachée", AggressionType.PHYSIQUE, ReportStatus.PENDING, publish = false)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Search")
            // Assumes the screen has a single editable field; onNode fails when there are none or
            // several.
            val field = rule.onNode(hasSetTextAction())
            field.performTextInput("Ville$tag")
            waitFor("Coups devant le lycée")
            waitFor("Insultes au marché")
            // Checked only after both published reports have appeared, so the list has loaded and
            // this check cannot pass merely because nothing is shown yet.
            assertFalse(has("Brouillon caché") || has("En attente cachée"))
            waitFor("5 mars 2024")
            click("Physical violence")
            // Both conditions are in one predicate, so a moment when the list is empty during
            // reloading does not count as success.
            rule.waitUntil(10_000) { !has("Insultes au marché") && has("Coups devant le lycée") }
            // Without clearing, the new text would be appended to the tagged city already typed.
            field.performTextClearance()
            // No report has this city, title or description.
            field.performTextInput("Nulle$tag")
            waitFor("No results.")
        }
    }

    @Test
    fun alertsFeedShowsPublishedAlertsWithPictureButNoDraft() {
        val published: AwarenessAlertDto = TestBackend.send("POST", "admin/alerts", admin.accessToken, CreateAlertRequest(
            "Alerte $tag", "Faux taxis signalés la nuit.", AlertCategory.MODE_OPERATOIRE, city = "Douala",
            occurredOn = "2024-03-05", severity = ImpactLevel.HIGH, publish = true))
        TestBackend.send<CreateAlertRequest, AwarenessAlertDto>("POST", "admin/alerts", admin.accessToken,
            CreateAlertRequest("Brouillon $tag", "Pas encore publié.", AlertCategory.PREVENTION))
        // Uploaded before launch so the feed's first load already includes the picture caption.
        uploadPicture(published.id, "Affiche $tag")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Alerts"); click("Alerts")
            waitFor("Alerte $tag")
            waitFor("Affiche $tag")
            assertFalse(has("Brouillon $tag"))
            waitFor("5 mars 2024")
            waitFor(admin.user.fullName)
            // Nothing is asserted after the click; the step passes if exactly one clickable node
            // has this exact title and accepts a click.
            rule.onNode(hasText("Alerte $tag") and hasClickAction()).performScrollTo().performClick()
        }
    }

    /** Each impact level's accent stands out from its own container. */
    @Test
    fun impactAccentsDifferFromTheirContainers() {
        val pairs = mutableListOf<Pair<Color, Color>>()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { IxteRexTheme { ImpactLevel.entries.forEach { l -> pairs += impactColor(l) to impactContainerColor(l) } } } }
            rule.waitForIdle()
        }
        // Fails if the composition ran no times, or more than once and appended duplicate pairs.
        assertEquals(ImpactLevel.entries.size, pairs.size)
        pairs.forEach { (accent, container) -> assertNotEquals(container, accent) }
    }

    /** The date form the cards use; anything that is not a date is shown as it came. */
    @Test
    fun frenchDateFormsIsoDatesAndInstants() {
        assertEquals("5 mars 2024", "2024-03-05".frenchDate())
        // An instant string is formatted by its date part: 2024-12-01T10:00:00Z gives "1 décembre
        // 2024".
        assertEquals("1 décembre 2024", "2024-12-01T10:00:00Z".frenchDate())
        assertEquals("bientôt", "bientôt".frenchDate())
    }

    private fun uploadPicture(alertId: String, caption: String) {
        // The payload bytes run from 0 to 63, all below any letter, so the boundary, which begins
        // with "b", cannot occur inside them.
        val boundary = "b$tag"
        val head = "--$boundary\r\nContent-Disposition: form-data; name=\"caption\"\r\n\r\n$caption\r\n--$boundary\r\n" +
            "Content-Disposition: form-data; name=\"file\"; filename=\"affiche.png\"\r\nContent-Type: image/png\r\n\r\n"
        val body = head.toByteArray() + ByteArray(64) { it.toByte() } + "\r\n--$boundary--\r\n".toByteArray()
        // Sent directly rather than through TestBackend.call, because call always declares a JSON
        // content type and a string body.
        val request = HttpRequest.newBuilder(URI("${TestBackend.baseUrl}/api/v1/admin/alerts/$alertId/media"))
            .header("Content-Type", "multipart/form-data; boundary=$boundary").header("Authorization", "Bearer ${admin.accessToken}")
            .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build()
        // 201 is the status this upload route answers with on success.
        assertEquals(201, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode())
    }
}
