package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Text field callback that stores each edit in the shared note state.
 */
internal class ModerationDetailNoteChangeHandler(
    private val noteState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        noteState.value = it
    }
}
