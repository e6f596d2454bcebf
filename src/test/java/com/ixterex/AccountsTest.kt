/*
 * Drives the Accounts tab as an admin through MainActivity. Each test signs in through
 * TestBackend, launches the activity and narrows the list with a search. It then checks paging,
 * filters, disabling, role changes and server errors, both on screen and through direct backend
 * calls. The helpers poll semantics matchers for up to ten seconds and scroll the lazy list to
 * nodes below the fold. While a dialog is open they step the Compose clock by hand, because a
 * focused field's blinking cursor stops Compose from ever idling, so openDialog must always be
 * followed by confirm, which gives the clock back.
 */
package com.ixterex

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ixterex.shared.AdminUserDto
import com.ixterex.shared.LoginRequest
import com.ixterex.shared.SetUserRoleRequest
import com.ixterex.shared.UserRole
import com.ixterex.testing.TestBackend
import com.ixterex.testing.unfocusWindows
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An admin manages accounts, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1600dp")
class AccountsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    companion object {
        // A random eight-letter tag, fixed for the class, makes the names unique so a search
        // matches only the accounts these tests created.
        private val tag = (1..8).map { ('a'..'z').random() }.joinToString("")
        /** 25 accounts sharing [tag] in their name, registered once for the class. */
        private val paged by lazy { (1..25).map { TestBackend.register(fullName = "Paged $tag $it").user.email } }
    }

    /**
     * Counts matching nodes without asserting, so waits can poll it until it turns true.
     */
    private fun shown(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(10_000) { shown(m) }
    private fun waitFor(text: String) = waitFor(hasText(text, substring = true))
    /** Waits for [m] anywhere in the list, scrolling to it (the pager comes after the accounts). */
    private fun scrolledTo(m: SemanticsMatcher) = rule.waitUntil(10_000) {
        // Each poll either finds the node or tries to scroll the list to it. A failed scroll, for
        // example before the item is loaded or when there is no scrollable list, is swallowed and
        // the wait tries again.
        shown(m) || runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(m) }.isSuccess
    }
    /** Waits until the search has narrowed the list to one node matching [m]. */
    private fun waitForOne(m: SemanticsMatcher) = rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().size == 1 }
    private fun waitBelow(text: String) = scrolledTo(hasText(text))
    private fun waitGone(text: String) = rule.waitUntil(10_000) { !shown(hasText(text, substring = true)) }
    private fun click(m: SemanticsMatcher) {
        scrolledTo(m)
        // Scrolls once more so the node is composed and on screen before the click. This is
        // ignored when no scrollable node exists.
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(m) }
        rule.onNode(m).performClick()
    }
    /**
     * Leaves out nodes inside a dialog, so the row's "Disable" and the confirmation dialog's
     * "Disable" are told apart; inDialog picks the dialog copy.
     */
    private fun button(text: String) = hasText(text) and hasClickAction() and !hasAnyAncestor(isDialog())
    private fun inDialog(text: String) = hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())

    /** Signs [tokens] in, opens the Accounts tab and searches [query]. */
    private fun openAccounts(query: String, tokens: com.ixterex.shared.TokenPair = TestBackend.admin()): ActivityScenario<MainActivity> {
        TestBackend.signInApp(tokens)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        click(hasText("Accounts") and hasClickAction())
        waitFor(hasSetTextAction())
        search(query)
        return scenario
    }

    /** Types into the search field; the search waits its quiet time on the (paused) main looper clock. */
    private fun search(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        // The search acts only after a quiet time, so idling the paused main looper for 400 ms
        // lets that time pass and sends the query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Drives [n] frames by hand (the clock does not advance by itself while a dialog is open). */
    private fun frames(n: Int) = repeat(n) { rule.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Opens a dialog with [m] and takes window focus from the app: a focused text field's cursor
     * blinks for ever there and Compose never idles. The clock stays by hand until [confirm].
     */
    private fun openDialog(scenario: ActivityScenario<MainActivity>, m: SemanticsMatcher) {
        click(m)
        // From here frames are stepped by hand. The first thirty open the dialog, then window
        // focus is taken away, and thirty more let it settle.
        rule.mainClock.autoAdvance = false
        frames(30)
        unfocusWindows(scenario)
        frames(30)
    }

    private fun confirm(text: String) {
        // After the click, thirty hand-driven frames close the dialog before automatic clock
        // advance is switched back on.
        rule.onNode(inDialog(text)).performClick()
        frames(30)
        rule.mainClock.autoAdvance = true
    }

    /**
     * Returns only the HTTP status of a direct login, so a test can check whether the account may
     * sign in.
     */
    private fun loginStatus(email: String) =
        TestBackend.call("POST", "auth/login", body = TestBackend.json.encodeToString(LoginRequest(email, TestBackend.PASSWORD))).first

    @Test
    fun pagesSearchAndFilterStartAgainFromPageOne() {
        // Reading the lazy value registers the 25 accounts the first time; later tests reuse them.
        paged
        openAccounts("Paged $tag").use {
            // The labels show pages of 20: 25 accounts give "1–20 of 25", and Next gives "21–25 of
            // 25". Picking the Active filter returns to page one. Disabled shows the empty message
            // because none of these accounts is disabled.
            waitBelow("1–20 of 25")
            waitFor("Paged $tag")
            click(button("Next"))
            waitBelow("21–25 of 25")
            click(button("Active"))
            waitBelow("1–20 of 25")
            click(button("Disabled"))
            waitFor("No accounts found.")
        }
    }

    @Test
    fun disableWithReasonThenEnable() {
        val email = TestBackend.register(fullName = "Disable $tag").user.email
        openAccounts(email).use { scenario ->
            waitFor("Reports: 0")
            // Waits until the search has left exactly one Disable button, the one on this
            // account's row.
            waitForOne(button("Disable"))
            openDialog(scenario, button("Disable"))
            // The reason typed in the dialog must later appear on the row.
            rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Abus répétés")
            confirm("Disable")
            waitFor("Abus répétés")
            waitFor("Disabled since")
            // While the account is disabled its own login is refused with 403; after Enable the
            // same login returns 200.
            assertEquals(403, loginStatus(email))
            openDialog(scenario, button("Enable"))
            confirm("Enable")
            waitGone("Disabled since")
            assertEquals(200, loginStatus(email))
        }
    }

    @Test
    fun roleChangeShowsAndTabsFollowAtNextSignIn() {
        val email = TestBackend.register(fullName = "Role $tag").user.email
        openAccounts(email).use {
            waitForOne(button("Citizen"))
            click(button("Citizen"))
            // The role choices open in a popup. After Moderator is picked there, the row's role
            // button must read Moderator.
            click(hasText("Moderator") and hasAnyAncestor(isPopup()))
            waitFor(button("Moderator"))
        }
        // Signing in again as the promoted user, the app must now offer the Complaints tab.
        TestBackend.signInApp(TestBackend.login(email))
        ActivityScenario.launch(MainActivity::class.java).use { waitFor(hasText("Complaints") and hasClickAction()) }
    }

    @Test
    fun serverErrorShowsItsText() {
        val admin = TestBackend.admin()
        val user = TestBackend.register(fullName = "Demoted $tag").user
        // The user is first made an admin so that the screen can open with their own tokens.
        TestBackend.send<SetUserRoleRequest, AdminUserDto>("POST", "admin/users/${user.id}/role", admin.accessToken, SetUserRoleRequest(UserRole.ADMIN))
        openAccounts(user.email, TestBackend.login(user.email)).use {
            waitFor("Demoted $tag")
            // Demoting the user while the screen is open makes their next search fail. Typing a
            // space starts that search, and the server's refusal text must then be shown.
            TestBackend.send<SetUserRoleRequest, AdminUserDto>("POST", "admin/users/${user.id}/role", admin.accessToken, SetUserRoleRequest(UserRole.CITIZEN))
            search(" ")
            waitFor("Réservé aux administrateurs")
        }
    }
}
