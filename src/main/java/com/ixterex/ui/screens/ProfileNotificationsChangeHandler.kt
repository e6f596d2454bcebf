package com.ixterex.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.ixterex.notifications.ReportWatchWorker

/** Updates the notification toggle and tells the report watcher whether notifications are wanted. */
internal class ProfileNotificationsChangeHandler(
    private val appContext: Context,
    private val notificationsOnState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // The toggle updates at once, before the watcher is told about the change.
        notificationsOnState.value = value
        // Takes the application context, so an activity context is not held by the watcher.
        ReportWatchWorker.setNotificationsWanted(appContext, value)
    }
}
