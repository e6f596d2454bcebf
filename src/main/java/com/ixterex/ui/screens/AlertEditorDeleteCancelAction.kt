package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Dismisses the delete confirmation without deleting anything.
 */
internal class AlertEditorDeleteCancelAction(
        private val confirmingDeleteState : MutableState<Boolean>
    ) : (() -> Unit){
        /**
         * Only clears the confirm flag; the alert stays untouched.
         */
        override fun invoke() {
            confirmingDeleteState.value = false

        }
    }
