/*
 * Checks that both reminder paths post a notification titled "Reminder: " plus the title passed
 * under movieTitle: a broadcast sent to ReminderReceiver, and NotificationWorker run directly
 * through TestWorkerBuilder.
 */
package com.tellaren.nextflick

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import androidx.work.workDataOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

class NotificationTest : AppTest() {
    /**
     * Reads the titles of every notification the shadow manager has recorded.
     */
    private fun titles() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun theAlarmsBroadcastPostsTheReminder() {
        context.sendBroadcast(Intent(context, ReminderReceiver::class.java).putExtra("movieTitle", "Starlight Harbor 2"))
        // The broadcast is delivered through the main looper, so the test idles until the
        // notification appears.
        waitUntil { titles().isNotEmpty() }
        assertEquals(listOf("Reminder: Starlight Harbor 2"), titles())
    }

    @Test
    fun theWorkerPostsTheReminderFromItsInput() {
        val worker = TestWorkerBuilder.from(context, NotificationWorker::class.java, Executors.newSingleThreadExecutor())
            .setInputData(workDataOf("movieTitle" to "Lone Star Station"))
            .build()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertEquals(listOf("Reminder: Lone Star Station"), titles())
    }
}
