/*
 * Background work that posts a single high-priority reminder notification whose title comes from
 * the "movieTitle" input key, with a default title when that key is absent. doWork calls
 * showNotification and reports success without checking anything. On API 26 and above, the channel
 * is registered before posting; calling createNotificationChannel with an id that already exists
 * does not create a second channel.
 */
package com.tellaren.nextflick

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

class NotificationWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        val movieTitle = inputData.getString("movieTitle") ?: "Movie Reminder"
        showNotification(movieTitle)
        return Result.success()
    }

    private fun showNotification(movieTitle: String) {
        // The same channel id and name are used in ReminderReceiver, so notifications from both
        // paths share one channel.
        val channelId = "movie_reminder_channel"
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Movie Reminders", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Reminder: $movieTitle")
            .setContentText("Don't forget to watch the movie!")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // The notification id is the current time in milliseconds truncated to Int. A new id adds
        // a separate notification, while reusing an id replaces the one already shown.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
