/*
 * Covers a citizen's own reports: the list, filing a new report through the form with an
 * attachment picked from a content URI, submitting a draft, the message thread, and what a staff
 * account sees in each list. Each test registers and signs in a new user, so "My reports" starts
 * empty; reports and staff replies are set up directly on the test backend before MainActivity
 * launches, and results are read back from the backend after it closes. The default time zone is
 * saved when the test instance is created and restored after each test, because one test changes
 * it. Two tests drive view models directly and pump the main looper with idleWhile, since their
 * answers land there.
 */
package com.ixterex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.PageDto
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.SendMessageRequest
import com.ixterex.testing.TestBackend
import com.ixterex.ui.viewmodel.IxteRexViewModel
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.checksum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.util.TimeZone

/** A citizen's own reports, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class ReportsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<IxteRexApplication>()
    private lateinit var token: String

    @Before
    fun signedIn() {
        TestBackend.ensureStarted()
        val tokens = TestBackend.register()
        token = tokens.accessToken
        TestBackend.signInApp(tokens)
    }

    /**
     * This is captured when the test instance is built, before any test changes the default zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    /**
     * The scroll is attempted and its failure ignored, for nodes that are not in a scrollable
     * container; the click is performed either way.
     */
    private fun click(text: String) = rule.onNode(hasText(text, substring = true) and hasClickAction()).let { runCatching { it.performScrollTo() }; it.performClick() }
    /**
     * Fields are picked by index among the text inputs of the current form step, so index 0 is the
     * first field of that step.
     */
    private fun type(i: Int, text: String) = rule.onAllNodes(hasSetTextAction())[i].let { runCatching { it.performScrollTo() }; it.performTextInput(text) }
    private fun openList() { waitFor("My reports"); click("My reports") }

    /** Runs the main looper, where the view models' answers land, while [busy] holds, for [ms] at most. */
    private fun idleWhile(ms: Long, busy: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + ms
        // The loop stops when busy turns false or the time runs out, without failing; callers
        // assert afterwards.
        while (busy() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    private fun report(title: String, status: ReportStatus = ReportStatus.PENDING) = TestBackend.report(token, title, status)
    /**
     * Posts a message as staff through the admin endpoint, which the citizen then sees as unread.
     */
    private fun staffReply(reportId: String, text: String) =
        TestBackend.send<SendMessageRequest, MessageDto>("POST", "admin/reports/$reportId/messages", TestBackend.admin().accessToken, SendMessageRequest(text))

    @Test
    fun listShowsMyReportsNewestFirstWithStatusAndUnread() {
        val older = report("Plus ancien", ReportStatus.DRAFT)
        val newer = report("Plus récent")
        staffReply(newer.id, "Bien reçu")
        launch().use {
            openList()
            waitFor("Plus récent")
            // Gives a node's vertical position in root coordinates; a smaller y is higher on
            // screen, so newest first means the newer title has the smaller y.
            val y = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().positionInRoot.y }
            assertTrue(y("Plus récent") < y("Plus ancien"))
            // The staff reply produces "1 unread message", and neither report has an attachment.
            assertTrue(has("Draft") && has("Pending") && has("1 unread message") && has("0 attachments"))
            assertTrue(has(older.reference))
        }
    }

    @Test
    fun emptyListSaysSo() {
        launch().use { openList(); waitFor("No reports") }
    }

    @Test
    fun newReportRefusesMissingFieldsThenFilesWithAttachment() {
        // West of UTC, so that the picked day is kept as it was picked.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // These are the bytes the picker returns; their checksum is compared with what the backend
        // stores.
        val bytes = "pièce jointe de test".toByteArray()
        val uri = Uri.parse("content://com.ixterex.test/docs/preuve.txt")
        // Robolectric's content resolver answers this URI with the bytes, so the app can read it
        // as if a document provider served it.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        launch().use { scenario ->
            waitFor("Report"); click("Report")
            // Stepping through every step with nothing filled in and then filing must show the
            // required-field error instead of filing.
            repeat(3) { click("Next") }
            click("File the report")
            waitFor("Required field")
            click("Choose a type")
            waitFor("Physical violence"); click("Physical violence")
            click("Next")
            type(0, "Yaoundé")
            // Confirming the date picker without changing it keeps today, which the backend check
            // expects as LocalDate.now().
            click("No date chosen"); waitFor("Confirm"); click("Confirm")
            click("Next")
            type(0, "Agression au marché")
            type(1, "Un homme m'a frappée")
            click("Next")
            click("Browse")
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivityForResult
                // Answers the app's picker request with the registered URI, as if the user had
                // chosen that file.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
            waitFor("preuve.txt")
            click("File the report")
            waitFor("Agression au marché")
            // The list shows the new report with one attachment once filing and the upload have
            // finished.
            waitFor("1 attachment")
        }
        val mine = TestBackend.send<Unit?, PageDto<ReportDto>>("GET", "reports", token, null).items.single()
        assertEquals(ReportStatus.PENDING, mine.status)
        assertEquals("Yaoundé", mine.city)
        // The date is stored as today's ISO date, computed in the default zone set above.
        assertEquals(LocalDate.now().toString(), mine.incidentDate)
        // The stored checksum equals the app's checksum over the same bytes.
        assertEquals(checksum(bytes), mine.attachments.single().sha256Checksum)
    }

    @Test
    fun publishDraftMakesItPending() {
        val draft = report("Mon brouillon", ReportStatus.DRAFT)
        launch().use {
            openList()
            waitFor("Mon brouillon")
            click("Submit draft")
            waitFor("Pending")
        }
        // The backend now holds the former draft as pending.
        assertEquals(ReportStatus.PENDING, TestBackend.send<Unit?, ReportDto>("GET", "reports/${draft.id}", token, null).status)
    }

    @Test
    fun openReportReadAndSendMessagesThenBack() {
        val r = report("Harcèlement au travail")
        // NEEDS_INFO with a public note: the note is what the citizen then sees on the detail
        // screen.
        TestBackend.send<ModerateReportRequest, AdminReportDto>("PATCH", "admin/reports/${r.id}/status", TestBackend.admin().accessToken,
            ModerateReportRequest(ReportStatus.NEEDS_INFO, publicNote = "Précisez le quartier"))
        staffReply(r.id, "Bonjour, pouvez-vous préciser ?")
        launch().use { scenario ->
            openList()
            waitFor("Harcèlement au travail"); click("Harcèlement au travail")
            waitFor("Précisez le quartier")
            waitFor("Bonjour, pouvez-vous préciser ?")
            assertTrue(has("Ref. ${r.reference}"))
            type(0, "C'était à Bastos")
            click("Send")
            waitFor("C'était à Bastos")
            staffReply(r.id, "Merci, nous vérifions")
            // The new staff message appears only after the Refresh action, not on its own.
            rule.onNode(hasContentDescription("Refresh")).performClick()
            waitFor("Merci, nous vérifions")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Back leaves the detail, so its note is gone, and returns to the list that shows the
            // title.
            rule.waitUntil(10_000) { !has("Précisez le quartier") && has("Harcèlement au travail") }
        }
    }

    @Test
    fun reportClosedWhileLoadingStaysClosed() {
        val vm = ReportDetailViewModel(app.api, app.session)
        // close runs right after open, while the load is still in flight; the load that finishes
        // later must not set the report.
        vm.open(report("Fermé avant chargement").id)
        vm.close()
        // Two seconds of looper idling let the pending load finish before the check.
        idleWhile(2_000)
        assertNull(vm.state.value.report)
    }

    /** Staff: My reports and My complaints hold their own reports, the Moderation tab the submitted ones. */
    @Test
    fun staffListsOwnReportsApartFromTheModerationList() {
        // A per-run tag keeps the titles unique on the shared backend, where the admin's own
        // reports from earlier runs also exist.
        val tag = System.nanoTime() % 1_000_000
        val theirs = report("Plainte citoyenne $tag")
        val admin = TestBackend.admin()
        val mine = TestBackend.report(admin.accessToken, "Plainte du modérateur $tag")
        TestBackend.signInApp(admin)
        launch().use { scenario ->
            openList()
            waitFor(mine.title)
            // The citizen's report must stay out of the staff member's own list.
            assertFalse(has(theirs.title))
            click("Moderation")
            waitFor("Reports under moderation")
            waitFor(theirs.title); click(theirs.title)
            waitFor("Ref. ${theirs.reference}")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Reports under moderation")
            rule.onNode(hasContentDescription("My account")).performClick()
            // My complaints is reached from the account menu and must show the staff member's own
            // report without the citizen's.
            waitFor("My complaints"); click("My complaints")
            waitFor(mine.title)
            assertFalse(has(theirs.title))
            click(mine.title)
            waitFor("Ref. ${mine.reference}")
        }
    }

    /** Rules the jobs rest on: the checksum the stand-in checks, and failed files reported by name. */
    @Test
    fun checksumIsSha256HexAndUnreadableFilesAreNamed() {
        // Pins the checksum to one fixed lowercase hex digest of 64 characters for a known
        // three-byte input.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", checksum("abc".toByteArray()))
        var result: String? = null
        val request = CreateReportRequest(AggressionType.VOL, "Vol à l'arraché", "Sac volé", city = "Douala",
            incidentDate = "2024-03-05", impactLevel = ImpactLevel.MEDIUM)
        // Nothing is registered for this URI, so reading it fails; the callback then receives a
        // message naming the file instead of the failure escaping.
        IxteRexViewModel(app.api).submitReport(request, listOf(Uri.parse("content://com.ixterex.test/absent.jpg")), app) { result = it }
        // Waits up to 10 seconds for the callback, which runs on the main looper.
        idleWhile(10_000) { result == null }
        assertEquals("Pièces jointes non envoyées : absent.jpg", result)
    }
}
