/*
 * Checks the background watch of a user's reports: a signed-in launch of MainActivity enqueues the
 * unique work "report_watch", and the tests then run ReportWatchWorker directly instead of waiting
 * for WorkManager's schedule. Setup installs a test WorkManager on a synchronous executor and
 * grants the notification permission, so a run that finds news posts a notification at once,
 * readable from the shadow NotificationManager. The assertions rely on the worker remembering
 * between runs what it has already reported, so a first run sets a baseline and only later changes
 * produce a notification.
 */
package com.ixterex

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.util.Log
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.ixterex.notifications.ReportNotifications
import com.ixterex.notifications.ReportWatchWorker
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportStatus
import com.ixterex.shared.SendMessageRequest
import com.ixterex.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The background watch of my reports, scheduled by the app and run as WorkManager runs it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-w400dp-h1200dp")
class NotificationsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<IxteRexApplication>()
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    /**
     * These are the notifications the shadow manager currently holds; cancelAll empties it, which
     * lets posted.single() see only what the next run posts.
     */
    private val posted get() = shadowOf(manager).allNotifications

    @Before
    fun setUp() {
        // This runs before any launch, so the app's scheduling lands in the test WorkManager; the
        // synchronous executor makes enqueue and cancel take effect without waiting.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).setMinimumLoggingLevel(Log.DEBUG).build(),
        )
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun watch(): List<WorkInfo.State> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("report_watch").get().map { it.state }
    /**
     * Each call builds a fresh worker and invokes doWork directly, bypassing constraints and the
     * periodic schedule.
     */
    private fun run(): ListenableWorker.Result = runBlocking { TestListenableWorkerBuilder<ReportWatchWorker>(app).build().doWork() }
    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun signedInWatchNotifiesStaffReplyOnceAndSignOutCancels() {
        val tokens = TestBackend.register()
        TestBackend.signInApp(tokens)
        val report = TestBackend.report(tokens.accessToken, "Menaces au marché")
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { watch().any { it == WorkInfo.State.ENQUEUED || it == WorkInfo.State.RUNNING } }
            assertTrue(ReportNotifications.canNotify(app))
            // This first run records what the worker has seen, so the staff message sent next is
            // the news the following run reports.
            assertEquals(ListenableWorker.Result.success(), run())
            TestBackend.send<SendMessageRequest, MessageDto>("POST", "admin/reports/${report.id}/messages",
                TestBackend.admin().accessToken, SendMessageRequest("Nous avons bien reçu votre signalement"))
            // Clears whatever earlier runs posted, so the next run's notification is the only one
            // present.
            manager.cancelAll()
            run()
            val n = posted.single()
            assertEquals("Menaces au marché", title(n))
            // The message argument of assertTrue shows the actual text if the check fails.
            assertTrue(text(n), text(n).endsWith("1 unread message") && text(n).startsWith("New reply from the team"))
            // Tapping the notification opens MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
            // Running again with nothing new must not post a second notification.
            run()
            assertEquals(1, posted.size)
            // Signing out (profile menu) cancels the watch.
            rule.onNode(hasContentDescription("My account")).performClick()
            rule.onNode(hasText("Sign out") and hasClickAction()).performClick()
            // Idling the main looper lets the sign-out handling run; the wait ends once every
            // watch item is cancelled.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); watch().all { it == WorkInfo.State.CANCELLED } }
        }
        // Signed out, a run does nothing.
        assertEquals(ListenableWorker.Result.success(), run())
    }

    @Test
    fun switchedOffNothingIsScheduled() {
        // This is set before launch, so the app finds notifications switched off when it would
        // schedule the watch.
        ReportWatchWorker.setNotificationsWanted(app, false)
        TestBackend.signInApp(TestBackend.register())
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithText("My account").fetchSemanticsNodes().isNotEmpty() }
            // none() also passes when the unique work list is empty.
            assertTrue(watch().none { it == WorkInfo.State.ENQUEUED })
        }
        ReportWatchWorker.setNotificationsWanted(app, true)
        // Turning the preference back on schedules the watch even though no activity is running.
        assertTrue(watch().single() in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
    }

    @Test
    fun statusChangeAloneIsNewsAndNotificationsNeedThePermission() {
        val tokens = TestBackend.register()
        TestBackend.signInApp(tokens)
        val report = TestBackend.report(tokens.accessToken, "Insultes")
        // This baseline run comes before the status change, so only the change after it counts as
        // news.
        run()
        TestBackend.send<com.ixterex.shared.ModerateReportRequest, com.ixterex.shared.AdminReportDto>(
            "PATCH", "admin/reports/${report.id}/status", TestBackend.admin().accessToken,
            com.ixterex.shared.ModerateReportRequest(ReportStatus.VERIFIED))
        run()
        // No message was sent, so the status change alone produced this notification.
        assertTrue(text(posted.single()).startsWith("Your report status has changed"))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertFalse(ReportNotifications.canNotify(app))
    }
}
