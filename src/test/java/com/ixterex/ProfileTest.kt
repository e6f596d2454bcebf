/*
 * Exercises the account, settings and sign-out entries of the profile menu for a freshly
 * registered, signed-in user in each test, then confirms the outcome directly on the backend
 * through auth/me, login or refresh. open launches MainActivity, waits for the "My account"
 * button, opens its popup menu, picks an entry and hands the scenario to the test body; it also
 * stores the scenario for unfocusDialog. Text fields are addressed by their index among nodes with
 * a set-text action, so adding a field above another changes the index a test types into. The
 * dialog helpers drive the compose clock by hand because a focused text field keeps the UI from
 * going idle.
 */
package com.ixterex

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixterex.notifications.ReportWatchWorker
import com.ixterex.shared.RefreshRequest
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.TokenPair
import com.ixterex.shared.UserDto
import com.ixterex.testing.TestBackend
import com.ixterex.testing.unfocusWindows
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

/** The account panes from the profile menu, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class ProfileTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * signedIn sets this fresh before each test, and email reads from it.
     */
    private lateinit var tokens: TokenPair
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val email get() = tokens.user.email
    private val signInText = "Sign in to file and follow your reports."

    @Before
    fun signedIn() {
        tokens = TestBackend.register()
        TestBackend.signInApp(tokens)
    }

    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    /**
     * tap sends the OnClick semantics action straight to the node, with no scrolling and no touch
     * input; click below scrolls the node into view first and then performs a touch click.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun type(i: Int, text: String) = rule.onAllNodes(hasSetTextAction())[i].run {
        // Each call clears the field first, so it replaces the field's text; an empty text leaves
        // the field cleared, which is how the required-field error is provoked.
        performScrollTo(); performTextClearance(); if (text.isNotEmpty()) performTextInput(text)
    }
    private fun open(entry: String, block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use {
            scenario = it
            rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("My account")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasContentDescription("My account")).performClick()
            // The entry is looked up only inside the popup, since the same text, such as "My
            // account", can also appear elsewhere on screen.
            rule.onNode(hasText(entry) and hasAnyAncestor(isPopup())).performSemanticsAction(SemanticsActions.OnClick)
            block(it)
        }
    /**
     * Takes window focus from the open dialog (see unfocusWindows). Frames go on first (clock
     * paused), so what the dialog loads is in before its focus is taken.
     */
    private fun unfocusDialog() {
        rule.mainClock.autoAdvance = false
        // With the clock paused, 30 frames, each followed by an idle main looper, give the dialog
        // time to load its content before its focus is taken.
        repeat(30) { rule.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        unfocusWindows(scenario)
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.autoAdvance = true
    }
    /** Types with the clock by hand (a focused field never idles) and confirms the deletion. */
    private fun confirmDeletion(typing: () -> Unit) {
        rule.mainClock.autoAdvance = false
        typing()
        rule.onNode(hasText("Delete permanently") and hasAnyAncestor(isDialog())).performClick()
        // The same frame pumping after the click lets the deletion request's answer reach the
        // screen before autoAdvance is turned back on.
        repeat(30) { rule.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        rule.mainClock.autoAdvance = true
    }
    private fun openDialog(text: String) { click(text); unfocusDialog() }
    private fun me(token: String) = TestBackend.call("GET", "auth/me", token)

    @Test
    fun identityIsEditedTrimmedAndSavedWithFieldErrors() {
        open("My account") {
            waitFor("The email address cannot be changed.")
            assertTrue(has(email))
            // Emptying the second field must make Save fail with the field error "Champ
            // obligatoire".
            type(1, "")
            click("Save")
            waitFor("Champ obligatoire")
            // The spaces around these values must be trimmed: the backend check below expects the
            // values without them.
            type(0, "  Awa Renamed ")
            type(1, " 699112233 ")
            type(2, "Bonapriso, Douala ")
            click("Save")
            waitFor("Changes saved.")
            waitFor("Awa Renamed")
        }
        val saved = TestBackend.json.decodeFromString<UserDto>(me(tokens.accessToken).second)
        // The values are read back through auth/me, so the trimming must reach what was stored and
        // not only the screen.
        assertEquals(listOf("Awa Renamed", "699112233", "Bonapriso, Douala"), listOf(saved.fullName, saved.phone, saved.address))
    }

    @Test
    fun passwordChangeRefusesWrongCurrentThenOnlyNewSignsIn() {
        val next = "Nouveau#2025pw"
        open("Settings") {
            waitFor("Change password")
            // Fields 0, 1 and 2 take the current password, the new one and its confirmation; the
            // wrong current password must be refused before the right one succeeds.
            type(0, "Wrong#2024pw"); type(1, next); type(2, next)
            click("Change password")
            waitFor("Mot de passe actuel incorrect")
            type(0, TestBackend.PASSWORD)
            click("Change password")
            waitFor("Password changed.")
            // The switch writes what the watch reads.
            assertTrue(ReportWatchWorker.notificationsWanted(ApplicationProvider.getApplicationContext()))
            // onNode fails when more than one node matches, so the settings pane holds exactly one
            // toggleable node; clicking it must turn the preference that the watch reads to false.
            rule.onNode(isToggleable()).performScrollTo().performClick()
            rule.waitUntil(5_000) { !ReportWatchWorker.notificationsWanted(ApplicationProvider.getApplicationContext()) }
        }
        assertTrue(TestBackend.login(email, next).accessToken.isNotEmpty())
        // The old password must no longer sign in; any status outside the 2xx range counts as
        // refused.
        assertFalse(TestBackend.call("POST", "auth/login", body = """{"email":"$email","password":"${TestBackend.PASSWORD}"}""").first in 200..299)
    }

    @Test
    fun deletionShowsPreviewRefusesWrongPasswordThenDeletes() {
        // One draft makes the deletion preview show Drafts: 1 and Reports: 0.
        TestBackend.report(tokens.accessToken, "Brouillon", ReportStatus.DRAFT)
        open("Settings") {
            openDialog("Delete my account")
            waitFor("Drafts: 1")
            assertTrue(has("Reports: 0") && has("Attachments: 0") && has("Messages: 0"))
            // This is the password field inside the dialog, and the same interaction is reused for
            // both attempts.
            val field = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
            confirmDeletion { field.performTextInput("Wrong#2024pw") }
            waitFor("Mot de passe incorrect")
            // The token still works after the wrong password, so nothing was deleted.
            assertEquals(200, me(tokens.accessToken).first)
            confirmDeletion { field.performTextClearance(); field.performTextInput(TestBackend.PASSWORD) }
            waitFor(signInText)
        }
        // The token answers 401 once the account is gone.
        assertEquals(401, me(tokens.accessToken).first)
    }

    @Test
    fun logoutReturnsToSignIn() {
        open("Sign out") { waitFor(signInText) }
    }

    @Test
    fun logoutEverywhereEndsOtherSessions() {
        // A second login opens another session, whose refresh token must stop working.
        val other = TestBackend.login(email)
        open("Settings") {
            click("Sign out on all devices")
            // The confirmation is sent as a semantics action, with no scroll.
            tap("Sign out everywhere")
            waitFor(signInText)
        }
        // Refreshing with the other session's token returns 401, so signing out everywhere revoked
        // that session as well as this one.
        val refresh = TestBackend.call("POST", "auth/refresh", body = TestBackend.json.encodeToString(RefreshRequest(other.refreshToken)))
        assertEquals(401, refresh.first)
    }

    /** The ACCOUNT tab opens on the identity pane; its tabs switch to security and back, titled by the pane. */
    @Test
    fun accountTabSwitchesPanes() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("My account")
            tap("My account")
            waitFor("The email address cannot be changed.")
            tap("Security")
            waitFor("Sign out on all devices")
            // Once Security is selected, two nodes carry that text: the tab and the pane's title.
            assertEquals(2, rule.onAllNodesWithText("Security").fetchSemanticsNodes().size)
            tap("Identity")
            waitFor("The email address cannot be changed.")
        }
    }
}
