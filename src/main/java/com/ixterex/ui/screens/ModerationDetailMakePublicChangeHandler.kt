package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Switch callback that stores the public choice for the verify action.
 */
internal class ModerationDetailMakePublicChangeHandler(
    private val makePublicState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        makePublicState.value = it
    }
}
