/*
 * Applies one calculator key press to the display, pending-value, operator and fresh-entry states
 * it shares with other key actions. Operator keys and "=" hand all of those states, plus the
 * unlock callback, to applyOperator, and digit keys go to digit.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class QuickExitKeyAction(
    private val key: String,
    private val display: MutableState<String>,
    private val pending: MutableState<Double?>,
    private val operator: MutableState<String?>,
    private val freshEntry: MutableState<Boolean>,
    private val onSecretUnlock: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // "C" clears everything and sets freshEntry. "%" reads the display as 0.0 if it is not a
        // number, so "50" becomes "0.5" and "abc" becomes "0.0".
        when (key) {
            "C" -> { display.value = "0"; pending.value = null; operator.value = null; freshEntry.value = true }
            // Toggles the sign of the displayed number
            "±" -> display.value = if (display.value.startsWith("-")) display.value.drop(1) else "-${display.value}"
            "%" -> display.value = (display.value.toDoubleOrNull() ?: 0.0).let { it / 100 }.toString()
            "÷", "×", "-", "+" -> applyOperator(onSecretUnlock, display, pending, operator, freshEntry, key)
            // Evaluates the pending operation without chaining a new operator
            "=" -> applyOperator(onSecretUnlock, display, pending, operator, freshEntry, op = null)
            "," -> {
                // The comma key only ever adds "." and only when none is present, so "1.5" stays
                // unchanged.
                if (!display.value.contains(".")) {
                    display.value = display.value + "."
                }
            }
            else -> {
                // Any key not matched above, including unexpected strings, is passed on as a
                // digit.
                digit(freshEntry, display, digit = key)
            }
        }
    }
}
