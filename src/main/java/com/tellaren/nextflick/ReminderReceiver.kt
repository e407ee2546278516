/*
 * Receives a broadcast and turns it into a high-priority reminder notification, taking the title
 * from the "movieTitle" extra or a default. Before posting on API 26 and above, it registers the
 * "movie_reminder_channel" channel, the same one NotificationWorker uses. Each notification gets a
 * time-based Int id, so posting one does not replace earlier reminders that have different ids.
 */
package com.tellaren.nextflick

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class ReminderReceiver : BroadcastReceiver() {
    /**
     * onReceive runs on the main thread, and the work here is a few local calls with no
     * asynchronous step.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val movieTitle = intent.getStringExtra("movieTitle") ?: "Movie Reminder"
        showNotification(context, movieTitle)
    }

    private fun showNotification(context: Context, movieTitle: String) {
        val channelId = "movie_reminder_channel"
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Movie Reminders", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Reminder: $movieTitle")
            .setContentText("Don't forget to watch the movie!")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // The current time in milliseconds is cast to Int, which keeps only its low 32 bits; the
        // result serves purely as the notification id.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
