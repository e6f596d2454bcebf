package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Only allow digits (max 6); forward the cleaned value to the state holder. */
internal class LoginVerifyCodeChangeHandler(
    private val codeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(entered: String) {
        // Filtering before taking keeps six digits from pasted text, so "12-34 56" becomes
        // "123456" and no separators count toward the limit.
        codeState.value = entered.filter { it.isDigit() }.take(6)
    }
}
