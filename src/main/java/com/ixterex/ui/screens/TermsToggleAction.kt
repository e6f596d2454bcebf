/*
 * Flips the held terms flag on each invocation, so two calls restore its original value.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class TermsToggleAction(
    private val termsAccepted: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        termsAccepted.value = !termsAccepted.value
    }
}
