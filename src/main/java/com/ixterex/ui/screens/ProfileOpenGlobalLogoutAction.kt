/*
 * Only shows the confirmation. The logout itself runs from ProfileConfirmGlobalLogoutAction once
 * the user confirms.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Shows the global logout confirmation. */
internal class ProfileOpenGlobalLogoutAction(
    private val confirmingGlobalLogoutState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmingGlobalLogoutState.value = true
    }
}
