package com.ixterex.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.ixterex.MainActivity
import com.ixterex.R
import com.ixterex.shared.ReportDto
import java.util.Locale

/** Notifications about the user's reports, written in the app's language; a tap opens the app. */
object ReportNotifications {
    private const val CHANNEL = "report_updates"

    /** Whether the app may post: notifications enabled and, on Android 13+, the permission granted. */
    fun canNotify(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED)

    /** Posts one notification for [report], replacing an earlier one of the same report. */
    fun post(context: Context, report: ReportDto, newReply: Boolean, statusChanged: Boolean) {
        if (!canNotify(context)) return
        val res = localized(context).resources
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, res.getString(R.string.notif_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = res.getString(R.string.notif_channel_description) },
        )
        val what = res.getString(
            when {
                newReply && statusChanged -> R.string.notif_reply_and_status
                newReply -> R.string.notif_new_reply
                else -> R.string.notif_status_changed
            },
        )
        val unread = res.getQuantityString(R.plurals.tracking_unread, report.unreadMessages, report.unreadMessages)
        val open = PendingIntent.getActivity(
            context, report.id.hashCode(),
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(report.title)
            .setContentText("$what · $unread")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(report.id.hashCode(), notification)
    }

    /** The app's language as WithAppLanguage picks it: the stored choice, else English only on an English system. */
    private fun localized(context: Context): Context {
        val system = context.resources.configuration.locales[0]?.language
        val tag = context.getSharedPreferences("ixterex_prefs", Context.MODE_PRIVATE).getString("app_language", null)
            ?: if (system == "en") "en" else "fr"
        val config = Configuration(context.resources.configuration).apply { setLocale(Locale(tag)) }
        return context.createConfigurationContext(config)
    }
}
