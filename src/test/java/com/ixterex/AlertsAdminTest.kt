/*
 * Tests alert administration end to end. As admin, one test creates a draft through the form,
 * publishes it, adds and removes a picture through a faked picker result, and deletes it, checking
 * each step against the public alerts list. A second test sends an invalid save straight to
 * AlertsViewModel and checks that the server's field error is shown while the form keeps its text.
 * A third uses the view model alone to check that drafts stay out of the published list and that
 * asking for a page past the end lands on the last filled page.
 */
package com.ixterex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.CreateAlertRequest
import com.ixterex.shared.ImpactLevel
import com.ixterex.shared.PageDto
import com.ixterex.testing.TestBackend
import com.ixterex.ui.viewmodel.AlertsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** An admin manages awareness alerts in ModerationScreen's ALERTS pane, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class AlertsAdminTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<IxteRexApplication>()

    @Before
    fun backend() = TestBackend.ensureStarted()

    /**
     * Matches substrings and does not assert, so waits can poll it.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { shown(text) }
    /**
     * Scrolls the node into view when it sits in a scrolling container; a node that cannot scroll
     * is left as it is.
     */
    private fun SemanticsNodeInteraction.shown() = apply { runCatching { performScrollTo() } }
    /**
     * Several clickable nodes can share the text; the first one found is clicked.
     */
    private fun click(text: String) = rule.onAllNodes(hasText(text) and hasClickAction())[0].shown().performClick()
    private fun field(placeholder: String) = rule.onNode(hasSetTextAction() and hasText(placeholder, substring = true)).shown()
    /**
     * Reads the alerts without a token, as the public sees them, with a limit of 100 so the test's
     * alert falls within the one response.
     */
    private fun published(): List<AwarenessAlertDto> = TestBackend.send<Unit?, List<AwarenessAlertDto>>("GET", "alerts?limit=100", null, null)

    /** Signs the admin in, opens Complaints, then its Alerts pane (the upper of the two "Alerts"). */
    private fun openAlertsPane() {
        click("Complaints")
        // Once Complaints is open there are two clickable "Alerts": the bottom tab and the pane's
        // tab. Waiting for both ensures the pane's row has been composed.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Alerts") and hasClickAction()).fetchSemanticsNodes().size == 2 }
        val tabs = rule.onAllNodes(hasText("Alerts") and hasClickAction())
        // Picks the node with the smallest top edge in root coordinates, which is the upper one,
        // the pane tab above the bottom bar.
        tabs[tabs.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index].performClick()
        waitFor("Manage alerts")
    }

    /**
     * Polls work that runs outside Compose. Each round idles the main looper so posted results are
     * delivered, then sleeps 20 ms. It fails with "timed out" after ten seconds.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun adminCreatesADraftPublishesItAddsAndRemovesAPictureAndDeletesIt() {
        // The nanoTime remainder, below one million, keeps titles from clashing between runs.
        val title = "Arnaque au faux agent ${System.nanoTime() % 1_000_000}"
        TestBackend.signInApp(TestBackend.admin())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openAlertsPane()
            click("New alert")
            field("A short, clear title").performTextInput(title)
            field("Describe the situation").performTextInput("Un faux agent réclame de l'argent aux commerçants.")
            field("E.g. Douala").performTextInput("Douala")
            field("E.g. near the market").performTextInput("Akwa")
            click("Risk area")
            click("High")
            click("Save as draft")
            waitFor("Draft: this alert is only visible to the team.")
            // A draft must not reach the public list.
            assertFalse(published().any { it.title == title })

            // Going back from the editor to the list, the row must carry both the title and a
            // Draft label.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitUntil(10_000) { rule.onAllNodes(hasText(title, substring = true) and hasText("Draft")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText(title, substring = true) and hasClickAction()).shown().performClick()
            waitFor("Edit alert")
            click("Publish")
            waitFor("Published: this alert is visible to everyone.")
            waitFor("Alert saved.")
            val alert = published().single { it.title == title }
            // The choices made in the form must reach the server: city, neighbourhood, "Risk area"
            // as ZONE_A_RISQUE, and "High" as HIGH.
            assertEquals(listOf("Douala", "Akwa", AlertCategory.ZONE_A_RISQUE, ImpactLevel.HIGH), listOf(alert.city, alert.neighborhood, alert.category, alert.severity))

            // A small file in the cache directory serves as the picked image; its name becomes the
            // attachment's content description.
            val picture = File(app.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47) + ByteArray(32)) }
            rule.onNode(hasContentDescription("Add a picture")).shown().performClick()
            scenario.onActivity { a ->
                val pick = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            }
            rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("pic.png")).fetchSemanticsNodes().isNotEmpty() }
            // The published alert must hold exactly one media item, and that item's download must
            // answer 200.
            val media = published().single { it.title == title }.media.single()
            assertEquals(200, TestBackend.call("GET", "alerts/media/${media.id}").first)
            rule.onNode(hasContentDescription("Remove attachment")).performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("pic.png")).fetchSemanticsNodes().isEmpty() }
            assertTrue(published().single { it.title == title }.media.isEmpty())

            // Delete asks for confirmation, and the following click hits the dialog's Delete.
            rule.onNode(hasContentDescription("Delete alert")).performClick()
            click("Delete")
            waitFor("Manage alerts")
            rule.waitUntil(10_000) { !shown(title) }
            assertFalse(published().any { it.title == title })
        }
    }

    @Test
    fun aRefusedSaveShowsItsFieldErrorAndKeepsTheForm() {
        TestBackend.signInApp(TestBackend.admin())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openAlertsPane()
            click("New alert")
            val body = "Restez vigilants aux abords des marchés."
            field("Describe the situation").performTextInput(body)
            // Publish stays disabled while the title is empty.
            rule.onNode(hasText("Publish") and hasClickAction()).assertIsNotEnabled()
            // The buttons stay off without a title; the server refuses the same save all the same.
            scenario.onActivity { ViewModelProvider(it)[AlertsViewModel::class.java].create("", body, AlertCategory.PREVENTION, "", "", null, ImpactLevel.LOW, false) {} }
            waitFor("Champ obligatoire")
            // The description and the New alert screen are still there, so the error leaves the
            // form in place.
            assertTrue(shown(body))
            assertTrue(shown("New alert"))
        }
    }

    @Test
    fun draftsStayOutOfThePublicFeedAndAnEmptyPageStepsBack() {
        val admin = TestBackend.admin()
        val tag = System.nanoTime() % 1_000_000
        // Creates one draft (publish false) and one published alert, with titles that carry the
        // flag and the tag.
        listOf(false, true).forEach {
            TestBackend.send<CreateAlertRequest, AwarenessAlertDto>("POST", "admin/alerts", admin.accessToken,
                CreateAlertRequest("Alerte $it $tag", "Contenu de l'alerte", AlertCategory.PREVENTION, publish = it))
        }
        TestBackend.signInApp(admin)
        // A view model built directly on the application's api, outside any screen.
        val vm = AlertsViewModel(app.api)
        vm.loadPublished()
        await { !vm.state.value.loading && vm.state.value.alerts.isNotEmpty() }
        assertTrue(vm.state.value.alerts.any { it.title == "Alerte true $tag" })
        assertFalse(vm.state.value.alerts.any { it.title == "Alerte false $tag" })

        // Asks for a limit of 1 only to read the admin total.
        val total = TestBackend.send<Unit?, PageDto<AwarenessAlertDto>>("GET", "admin/alerts?limit=1", admin.accessToken, null).total
        // Rounds the total up to a multiple of 20, which is the first offset with nothing in it.
        // For example, a total of 43 gives 62 / 20 * 20 = 60, and a total of 40 gives 40.
        val pastTheEnd = (total + 19) / 20 * 20
        vm.loadAll(pastTheEnd)
        // The view model must step back one page to pastTheEnd − 20. With 43 alerts that is offset
        // 40, which holds 43 − 40 = 3 alerts, the number the next line checks.
        await { !vm.state.value.loading && vm.state.value.offset == pastTheEnd - 20 && vm.state.value.total > 0 }
        assertEquals(total - (pastTheEnd - 20), vm.state.value.alerts.size)
    }
}
