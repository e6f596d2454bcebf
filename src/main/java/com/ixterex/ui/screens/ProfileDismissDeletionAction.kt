/*
 * Sets the deletion confirmation state to false. No password is cleared and nothing is deleted
 * here.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileDismissDeletionAction(private val confirmingDeletion: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { confirmingDeletion.value = false }
}
