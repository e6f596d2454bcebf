package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ModerationScreenAlertsAdminPaneEditorOpenClosure2 : () -> MutableState<Boolean> {
	/**
	 * The editor dialog starts closed.
	 */
	override fun invoke(): MutableState<Boolean> = mutableStateOf(value = false)
}
