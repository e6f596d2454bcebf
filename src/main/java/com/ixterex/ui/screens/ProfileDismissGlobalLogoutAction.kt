/*
 * Only hides the confirmation. No logout callback is invoked, so every session stays as it was.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Dismisses the global logout confirmation. */
internal class ProfileDismissGlobalLogoutAction(
    private val confirmingGlobalLogoutState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmingGlobalLogoutState.value = false
    }
}
