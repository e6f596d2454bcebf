package com.ixterex.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Typed alone and followed by "=", this leaves the decoy; any other entry just computes. */
internal const val QUICK_EXIT_SECRET = "117"

private val KEYS = listOf(
    listOf("C", "±", "%", "÷"),
    listOf("7", "8", "9", "×"),
    listOf("4", "5", "6", "-"),
    listOf("1", "2", "3", "+"),
    listOf("0", ",", "="),
)

/**
 * The quick-exit decoy: a plain working calculator that shows nothing of the app. Its state
 * survives rotation; system back stays on it; only the secret entry calls [onUndisguise].
 */
@Composable
fun QuickExitScreen(onUndisguise: () -> Unit) {
    val display = rememberSaveable { mutableStateOf("0") }
    val pending = rememberSaveable { mutableStateOf<Double?>(null) }
    val operator = rememberSaveable { mutableStateOf<String?>(null) }
    val freshEntry = rememberSaveable { mutableStateOf(true) }
    // Back must not reveal the app, so it is taken and ignored.
    BackHandler {}
    Column(
        Modifier.fillMaxSize().background(Color(0xFF202124)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.Bottom),
    ) {
        Text(
            display.value, Modifier.fillMaxWidth().padding(8.dp),
            color = Color.White, fontSize = 56.sp, textAlign = TextAlign.End, maxLines = 1,
        )
        for (row in KEYS) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (key in row) {
                    Button(
                        onClick = QuickExitKeyAction(key, display, pending, operator, freshEntry, onUndisguise),
                        modifier = Modifier.weight(if (key == "0") 2f else 1f).aspectRatio(if (key == "0") 2f else 1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (key in "÷×-+=") Color(0xFFFF9F0A) else Color(0xFF3C4043),
                            contentColor = Color.White,
                        ),
                        content = QuickExitKeyLabel(key),
                    )
                }
            }
        }
    }
}

/**
 * Applies the waiting operation to the shown number (left to right), shows the result and keeps
 * it pending under [op]; "=" passes a null [op]. The secret entry followed by "=" with nothing
 * pending calls [onSecretUnlock] instead.
 */
internal fun applyOperator(
    onSecretUnlock: () -> Unit,
    display: MutableState<String>,
    pending: MutableState<Double?>,
    operator: MutableState<String?>,
    freshEntry: MutableState<Boolean>,
    op: String?,
) {
    if (op == null && operator.value == null && display.value == QUICK_EXIT_SECRET) {
        onSecretUnlock()
        return
    }
    val shown = display.value.toDoubleOrNull() ?: 0.0
    val left = pending.value
    // A second operator in a row only replaces the first one.
    val result = if (left == null || freshEntry.value) shown else when (operator.value) {
        "÷" -> left / shown
        "×" -> left * shown
        "-" -> left - shown
        "+" -> left + shown
        else -> shown
    }
    // Division by zero gives no number: the calculator says so and starts over.
    display.value = when {
        !result.isFinite() -> "Error"
        result % 1.0 == 0.0 && kotlin.math.abs(result) < 1e15 -> result.toLong().toString()
        else -> result.toString()
    }
    pending.value = if (op == null || !result.isFinite()) null else result
    operator.value = if (result.isFinite()) op else null
    freshEntry.value = true
}

/** Types one digit: it starts a new number after an operator, "=" or a lone 0, else it is appended. */
internal fun digit(freshEntry: MutableState<Boolean>, display: MutableState<String>, digit: String) {
    display.value = if (freshEntry.value || display.value == "0") digit else display.value + digit
    freshEntry.value = false
}
