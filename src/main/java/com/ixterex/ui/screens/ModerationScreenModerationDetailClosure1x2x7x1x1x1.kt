package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Text field callback that stores each edit in the shared note state.
 */
internal class ModerationScreenModerationDetailClosure1x2x7x1x1x1(
    private val noteState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        noteState.value = it
    }
}
