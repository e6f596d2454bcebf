package com.ixterex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.ixterex.ui.screens.ProfileTab

/**
 * Initial holder for the account pane. Null means no pane is shown.
 */
internal object AccountPaneStateFactory : Function0<MutableState<ProfileTab?>> {
    override fun invoke(): MutableState<ProfileTab?> = mutableStateOf(null)
}
