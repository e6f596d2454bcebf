/*
 * Sets the held terms flag to the checked value reported by each change, whatever it was before.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class TermsChangeHandler(
    private val termsAccepted: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        termsAccepted.value = checked
    }
}
