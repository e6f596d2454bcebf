/*
 * Drives staff moderation end to end against the test backend, which is started before each test.
 * Reports are filed through the app's own API client, then either MainActivity or
 * ModerationViewModel is driven, and the results are checked both on screen and on the backend.
 * The private helpers share one pattern: find nodes by text, scroll whichever list holds them, and
 * pump the main looper until a condition holds, giving up after ten seconds. Each test first
 * closes every pending report with the admin token, so that counts such as "2 waiting" or a total
 * of 21 come only from the reports that test files.
 */
package com.ixterex

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixterex.shared.AdminReportDto
import com.ixterex.shared.AggressionType
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.ModerateReportRequest
import com.ixterex.shared.PageDto
import com.ixterex.shared.ReportDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.TokenPair
import com.ixterex.testing.TestBackend
import com.ixterex.ui.viewmodel.ModerationViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Staff moderation through MainActivity against the stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class ModerationTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<IxteRexApplication>()
    /**
     * These bytes are uploaded as the case's attachment, 8 leading bytes followed by 64 bytes
     * counting 0 to 63; the saved copy is later read back and compared with them byte for byte.
     */
    private val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) + ByteArray(64) { it.toByte() }

    @Before
    fun backend() = TestBackend.ensureStarted()

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Looks first without scrolling; if the text is absent, it scrolls every list toward the text
     * and looks again, repeating until waitUntil fails at 10 seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { shown(text) || scrollTo(text).let { shown(text) } }

    /** Scrolls [text] into view in whichever list holds it. */
    private fun scrollTo(text: String, exact: Boolean = false) {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        // Every scrollable list is tried, and runCatching swallows the failure from lists with no
        // matching child, so only the list that holds the text scrolls.
        lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text, substring = !exact)) } }
    }
    private fun node(text: String, exact: Boolean = false): SemanticsNodeInteraction =
        rule.onAllNodes(hasText(text, substring = !exact)).also { scrollTo(text, exact) }[0]
    /**
     * Only clickable nodes carrying the exact text match, and node(text, true) scrolls the match
     * into view before the click.
     */
    private fun click(text: String) = rule.onAllNodes(hasText(text) and hasClickAction())[0].also { node(text, true) }.performClick()

    /** Runs the main looper until [done] (the view models resume there). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Robolectric's main looper stays paused, so posted work, including view-model
            // coroutines that resume on it, runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** Closes every pending report, so that the queue holds this test's reports only. */
    private fun drainQueue(admin: TokenPair) {
        do {
            // Each round fetches up to 100 pending reports and closes them, which takes them off
            // the pending list. The loop ends when a fetch returns an empty page: with 230
            // pending, rounds close 100, 100 and 30, and a fourth round finds none.
            val page = TestBackend.send<Unit?, PageDto<AdminReportDto>>("GET", "admin/reports/pending?limit=100", admin.accessToken, null)
            page.items.forEach {
                TestBackend.send<ModerateReportRequest, AdminReportDto>("PATCH", "admin/reports/${it.report.id}/status", admin.accessToken, ModerateReportRequest(ReportStatus.CLOSED))
            }
        } while (page.items.isNotEmpty())
    }

    /** A report filed and submitted by [citizen] with the app's own client, with [attachment] if any. */
    private fun file(citizen: TokenPair, title: String, attachment: ByteArray? = null): ReportDto = runBlocking {
        TestBackend.signInApp(citizen)
        val draft = app.api.createReport(
            CreateReportRequest(
                typeAgression = AggressionType.VOL, title = title, description = "Téléphone arraché au marché d'Akwa",
                city = "Douala", neighborhood = "Akwa", incidentDate = "2024-05-01", impactLevel = ImpactLevel.MEDIUM,
            ),
        )
        attachment?.let { app.api.uploadAttachment(draft.id, "photo.png", "image/png", it, null) }
        app.api.submitReport(draft.id)
    }

    @Test
    fun staffOpensACaseRepliesSavesAndOpensItsAttachmentAndVerifiesIt() {
        val admin = TestBackend.admin()
        drainQueue(admin)
        // This tag is unique per run, so the reply, the note and the public search pick out this
        // case among others on the shared backend.
        val tag = "zq${System.nanoTime() % 1_000_000}"
        val citizen = TestBackend.register(fullName = "Awa Citizen")
        val case = file(citizen, "Vol de téléphone $tag à Akwa", png)
        // A second, similar report gives the case something to compare with: its detail screen
        // shows a similarity score and lists this report's reference.
        val other = file(citizen, "Téléphone volé près du marché d'Akwa")
        TestBackend.signInApp(admin)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            click("Complaints")
            waitFor(case.title)
            waitFor("2 waiting")
            click(case.title)
            waitFor("Awa Citizen")
            waitFor("Similarity score: ")
            // The similarity score must appear with no percent sign anywhere on screen.
            assertFalse(shown("%"))
            node(other.reference)

            click("Save")
            waitFor("File saved.")
            // Save writes the attachment under filesDir/attachments, named by its attachment id.
            assertArrayEquals(png, File(app.filesDir, "attachments/${case.attachments.single().id}").readBytes())
            click("Open")
            // While no activity can view the file, Open shows this message instead of starting
            // anything.
            waitFor("No app can open this file.")
            val viewer = ComponentName("org.example.viewer", "org.example.viewer.View")
            shadowOf(app.packageManager).apply {
                addActivityIfNotPresent(viewer)
                addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
            }
            click("Open")
            var view: Intent? = null
            // Started activities are taken in order until an ACTION_VIEW intent appears; await
            // keeps idling the looper because the open may finish asynchronously.
            await { view = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; view != null }
            with(view!!) {
                assertEquals("image/png", type)
                // The intent carries a FileProvider content URI under cache, not the path of the
                // copy saved in filesDir.
                assertEquals("content://com.ixterex.fileprovider/cache/${case.attachments.single().id}", data.toString())
            }

            node("Reply to the author").performTextInput("Merci $tag, nous vérifions.")
            click("Send")
            waitFor("Merci $tag")
            // The reply is read back from the citizen's own message thread, which shows that it
            // reached the backend and not only the screen.
            val (_, thread) = TestBackend.call("GET", "reports/${case.id}/messages", citizen.accessToken)
            assertTrue(thread.contains("Merci $tag, nous vérifions."))

            node("Note for the author").performTextInput("Vérifié $tag")
            // onNode fails when more than one node matches, so the case screen holds exactly one
            // toggleable node at this point; it is switched before Verify.
            rule.onNode(isToggleable()).performClick()
            click("Verify")
            waitFor("Decision: Verified")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor(other.title)
            // After the decision, back returns to the queue, which lists the other report and no
            // longer the decided case.
            assertFalse(shown(case.title))
        }
        // The tag is passed as the city; the case's reference in the result shows that the
        // verified decision made the case public.
        val (_, found) = TestBackend.call("GET", "reports/public-search?city=$tag")
        assertTrue(found.contains(case.reference))
    }

    @Test
    fun queueStepsBackFromAnEmptiedPageAndOnlyAVerifiedDecisionPublishes() {
        val admin = TestBackend.admin()
        drainQueue(admin)
        val citizen = TestBackend.register()
        // With a page size of 20, filing 21 reports leaves exactly one report on the second page.
        repeat(21) { file(citizen, "Signalement $it") }
        TestBackend.signInApp(admin)
        val vm = ModerationViewModel(app.api)
        // Offset 40 is past the end, so the view model must step back to the last page that has
        // items: for 21 items that is offset 20, holding one report.
        vm.refreshQueue(40)
        await { !vm.state.value.loading && vm.state.value.queue.isNotEmpty() }
        with(vm.state.value) { assertEquals(20, queueOffset); assertEquals(1, queue.size); assertEquals(21L, queueTotal) }

        vm.open(vm.state.value.queue.single().report.id)
        await { vm.state.value.selected != null && !vm.state.value.loading }
        // A blank note with isPublic true on a rejection must still leave the report non-public,
        // because only a verified decision publishes.
        vm.decide(ReportStatus.REJECTED, "  ", isPublic = true)
        await { vm.state.value.resolvedStatus != null || vm.state.value.error != null }
        with(vm.state.value) {
            assertNull(error)
            assertEquals(ReportStatus.REJECTED, resolvedStatus)
            assertFalse(selected!!.report.isPublic)
            // The single report on that page left the queue with the rejection, and no error was
            // raised.
            assertTrue(queue.isEmpty())
        }
    }
}
