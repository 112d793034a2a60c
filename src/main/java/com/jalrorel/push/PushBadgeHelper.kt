/*
 * Shows a count as a low-importance notification, whose number launchers can show as a badge, or
 * cancels that notification when the count is not positive.
 */
package com.jalrorel.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * The unread-message count on the launcher icon, shown through a notification's number.
 */
object PushBadgeHelper {
    private const val CHANNEL_ID = "badge"
    /**
     * A fixed id, so each update replaces the previous notification instead of adding another.
     */
    private const val NOTIFICATION_ID = 2

    var badgeCount = 0

    fun updateBadge(context: Context, count: Int, iconRes: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O onward; creating one that already exists leaves it as
            // it is.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setNumber(count)
                .setContentTitle(count.toString())
                .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
