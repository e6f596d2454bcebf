/*
 * Creates a fresh editor-open flag set to closed on each call; nothing is cached, so callers must
 * remember it.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AlertsAdminPaneEditorOpenStateFactory : () -> MutableState<Boolean> {
	/**
	 * The editor dialog starts closed.
	 */
	override fun invoke(): MutableState<Boolean> = mutableStateOf(value = false)
}
