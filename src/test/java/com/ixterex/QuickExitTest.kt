/*
 * Tests the quick-exit shield, which hides the app behind a working calculator. The UI test goes
 * through MainActivity: the Quick exit button swaps the app's screen for the calculator, back and
 * recreation keep the calculator and its display, and only the key sequence C117= returns to the
 * app. calculatorRules calls QuickExitKeyAction directly with its four state holders, so the
 * arithmetic and the moment the secret fires are checked without any UI.
 */
package com.ixterex

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixterex.testing.TestBackend
import com.ixterex.ui.screens.QuickExitKeyAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shield's calculator decoy, and the secret entry back to the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class QuickExitTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Presses each character as a separate clickable key whose label is exactly that character.
     */
    private fun keys(keys: String) = keys.forEach { rule.onNode(hasText(it.toString()) and hasClickAction()).performClick() }

    @Test
    fun shieldShowsWorkingCalculatorThatOnlyTheSecretEntryLeaves() {
        TestBackend.signInApp(TestBackend.register())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitUntil(10_000) { has("IxteRex") }
            rule.onNode(hasContentDescription("Quick exit")).performClick()
            // The app's name disappearing shows that the decoy has replaced the app's screen.
            rule.waitUntil(5_000) { !has("IxteRex") }
            keys("12+30=")
            rule.waitUntil(5_000) { has("42") }
            // Neither back nor a rotation leaves the decoy or loses its display.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // recreate goes through a configuration change; the display still reading 42
            // afterwards shows that the calculator state survives it.
            scenario.recreate()
            rule.waitUntil(5_000) { has("42") }
            assertEquals(false, has("IxteRex"))
            keys("C117=")
            rule.waitUntil(5_000) { has("IxteRex") }
        }
    }

    /** Feeds [keys] to the calculator's key handler and answers the display. */
    private fun calc(keys: String, onSecret: () -> Unit = {}): String {
        // Each call starts from fresh state: display "0", no pending operand and no operator;
        // fresh marks that the next digit starts a new number.
        val display = mutableStateOf("0")
        val pending = mutableStateOf<Double?>(null)
        val operator = mutableStateOf<String?>(null)
        val fresh = mutableStateOf(true)
        keys.forEach { QuickExitKeyAction(it.toString(), display, pending, operator, fresh, onSecret)() }
        return display.value
    }

    @Test
    fun calculatorRules() {
        assertEquals("42", calc("12+30="))
        // The keys are evaluated left to right, not by precedence: 2+3 gives 5, then ×4 gives 20.
        assertEquals("20", calc("2+3×4="))
        // Likewise 9-3 gives 6, then ÷2 gives 3.
        assertEquals("3", calc("9-3÷2="))
        assertEquals("0.5", calc("50%"))
        assertEquals("2.5", calc("5÷2="))
        assertEquals("Error", calc("7÷0="))
        // A digit typed after the error starts a new number and replaces "Error".
        assertEquals("8", calc("7÷0=8"))
        // A second operator replaces the first, so 3+×7 is computed as 3×7.
        assertEquals("21", calc("3+×7="))
        assertEquals("0", calc("123C"))
        assertEquals("-12", calc("12±"))
        var unlocked = 0
        calc("117+1=") { unlocked++ }
        // Neither "117+1=" nor "116=" fires the secret; "12+3=C117=" fires it exactly once, since
        // the clear brings the display back before 117=.
        calc("116=") { unlocked++ }
        assertEquals(0, unlocked)
        calc("12+3=C117=") { unlocked++ }
        assertEquals(1, unlocked)
    }
}
