package com.ixterex.ui.components

import androidx.compose.runtime.MutableState

/**
 * Flips whether the text field content is revealed.
 */
internal class GuardianTextFieldRevealAction(
    private val revealed: MutableState<Boolean>,
) : Function0<Unit> {
    /**
     * Each call inverts the shared state, so two taps return the field to its prior visibility.
     */
    override fun invoke() {
        revealed.value = !revealed.value
    }
}
