/*
 * Covers the signed-out flow and the session through MainActivity: the English and French start
 * screens, help dialling, registration and sign-in errors sent back by the server, the staff
 * second step with a mailed code, and password reset. It also covers the saved language and what
 * happens at launch when the stored access token is stale. Each test launches a fresh activity
 * against TestBackend, and tests that relaunch check what survives in the application's session
 * store between launches. The last test checks tab sets per role and passwordStrength without any
 * UI.
 */
package com.ixterex

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixterex.shared.UserRole
import com.ixterex.testing.TestBackend
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.components.tabsFor
import com.ixterex.ui.screens.passwordStrength
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The signed-out flow and the session, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class AuthTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * The one application instance, shared by every launch in a test, so the session and language
     * it stores survive a relaunch.
     */
    private val app get() = ApplicationProvider.getApplicationContext<IxteRexApplication>()
    private val signInText = "Sign in to file and follow your reports."
    private val signedIn = "My account"

    @Before
    fun backend() = TestBackend.ensureStarted()

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Picks fields by their position on the current screen and scrolls each into view. On the
     * sign-in screen, 0 is the email and 1 is the password.
     */
    private fun field(i: Int): SemanticsNodeInteraction = rule.onAllNodes(hasSetTextAction())[i].also { it.performScrollTo() }
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun signIn(email: String, password: String) {
        // Each field is cleared first because signIn runs more than once on the same screen.
        field(0).performTextClearance(); field(0).performTextInput(email)
        field(1).performTextClearance(); field(1).performTextInput(password)
        click("Sign in")
    }

    @Test
    fun startsOnSignInInEnglishAndHelpDials117() {
        launch().use {
            waitFor(signInText)
            click("Help")
            rule.onNodeWithText("Police: 117").performClick()
            // The tap must start a dial intent for 117; nextStartedActivity reads that intent from
            // the shadow application.
            val dial = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL to "tel:117", dial.action to dial.data.toString())
        }
    }

    @Test
    @Config(qualifiers = "fr-w400dp-h1200dp")
    fun startsOnSignInInFrench() {
        launch().use { waitFor("Connectez-vous pour déposer et suivre vos signalements.") }
    }

    @Test
    fun registerShowsFieldErrorThenSignsIn() {
        // An address that is already registered makes the server reject the form with a field
        // error; the address is then replaced with a fresh one.
        val taken = TestBackend.register().user.email
        launch().use {
            click("Create an account")
            waitFor("Create my account")
            // The registration fields, in order, are name, phone, email, password and its
            // confirmation.
            field(0).performTextInput("Awa")
            field(1).performTextInput("690000000")
            field(2).performTextInput(taken)
            field(3).performTextInput(TestBackend.PASSWORD)
            field(4).performTextInput(TestBackend.PASSWORD)
            rule.onNodeWithText("I accept", substring = true).performScrollTo().performClick()
            click("Create my account")
            waitFor("Adresse déjà utilisée")
            field(2).performTextClearance()
            field(2).performTextInput(TestBackend.email())
            click("Create my account")
            waitFor(signedIn)
        }
    }

    @Test
    fun wrongPasswordShowsServerMessageThenSignsInAndSessionSurvivesRestart() {
        val email = TestBackend.register().user.email
        launch().use {
            signIn(email, "Wrong#2024pw")
            waitFor("E-mail ou mot de passe incorrect")
            signIn(email, TestBackend.PASSWORD)
            waitFor(signedIn)
        }
        // A second launch with no new sign-in still opens signed in, so the session was kept.
        launch().use { waitFor(signedIn) }
    }

    @Test
    fun staffSecondStepCancelBackAndCode() {
        launch().use { scenario ->
            signIn(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
            waitFor("A code was sent to")
            field(0).performTextInput("000000")
            click("Verify")
            waitFor("Code incorrect")
            click("Cancel")
            waitFor(signInText)
            signIn(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
            waitFor("A code was sent to")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor(signInText)
            signIn(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
            waitFor("A code was sent to")
            field(0).performTextInput(TestBackend.code(TestBackend.ADMIN_EMAIL))
            click("Verify")
            waitFor(signedIn)
        }
    }

    @Test
    fun resetPasswordThenSignInWithTheNewOne() {
        val email = TestBackend.register().user.email
        val newPassword = "Nouveau#2025pw"
        launch().use {
            field(0).performTextInput(email)
            click("Forgot password?")
            waitFor("Send code")
            click("Send code")
            waitFor("a reset code has just been sent")
            // The reset code is read back through TestBackend.code with the label shown.
            field(0).performTextInput(TestBackend.code(email, "password reset code"))
            field(1).performTextInput(newPassword)
            // Change password stays disabled until the confirmation field is filled in.
            rule.onNode(hasText("Change password") and hasClickAction()).assertIsNotEnabled()
            field(2).performTextInput(newPassword)
            click("Change password")
            waitFor("Password changed")
            click("Back to sign in")
            waitFor(signInText)
            signIn(email, newPassword)
            waitFor(signedIn)
        }
    }

    @Test
    fun languageToggleIsKeptAcrossRestart() {
        launch().use {
            waitFor(signInText)
            // The toggle switches the text to French, and the relaunch below shows the choice was
            // stored.
            rule.onNodeWithText("Français").performClick()
            waitFor("Connectez-vous pour déposer et suivre vos signalements.")
        }
        launch().use { waitFor("Connectez-vous pour déposer et suivre vos signalements.") }
    }

    @Test
    fun expiredAccessTokenIsRenewedOnce() {
        val tokens = TestBackend.register()
        // Stores an access token the server will not accept alongside a valid refresh token. At
        // launch the app must renew both tokens and stay signed in.
        app.session.save("expired-access-token", tokens.refreshToken, tokens.user)
        launch().use {
            waitFor(signedIn)
            rule.waitUntil(10_000) { app.session.accessToken != "expired-access-token" }
            assertNotEquals(tokens.refreshToken, app.session.refreshToken)
            rule.onNodeWithText(signedIn).assertExists()
        }
    }

    @Test
    fun refusedRefreshReturnsToSignIn() {
        val tokens = TestBackend.register()
        // With both tokens refused, the refresh fails, the access token is cleared and the sign-in
        // screen is shown.
        app.session.save("expired-access-token", "refused-refresh-token", tokens.user)
        launch().use {
            waitFor(signInText)
            assertNull(app.session.accessToken)
        }
    }

    @Test
    fun tabsFollowTheRole() {
        // Citizen tabs apply to no role and to VICTIM. Moderators add exactly MODERATE and
        // COMPLAINTS, in that order, and admins add PEOPLE on top of the moderator tabs.
        val citizen = listOf(AppTab.TRACKING, AppTab.REPORTS, AppTab.REPORT, AppTab.ALERTS, AppTab.MAP, AppTab.ACCOUNT)
        assertEquals(citizen, tabsFor(null))
        assertEquals(citizen, tabsFor(UserRole.VICTIM))
        val staff = tabsFor(UserRole.MODERATOR)
        assertEquals(listOf(AppTab.MODERATE, AppTab.COMPLAINTS), staff - citizen.toSet())
        assertEquals(listOf(AppTab.PEOPLE), tabsFor(UserRole.ADMIN) - staff.toSet())
        // Strength climbs from 0 to 3 across these inputs: three letters, ten letters, ten
        // characters with a digit, and twelve characters with a digit.
        assertEquals(listOf(0, 1, 2, 3), listOf("abc", "abcdefghij", "abcdefghi1", "abcdefghijk1").map(::passwordStrength))
    }
}
