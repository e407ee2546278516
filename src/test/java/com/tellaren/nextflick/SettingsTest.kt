/*
 * Tests the two settings buttons over two saved titles with reminders on and one exact alarm for
 * id 2. Clearing the library empties the table and shows a toast; clearing reminders turns every
 * flag off and leaves no alarm.
 */
package com.tellaren.nextflick

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.Button
import com.tellaren.nextflick.adapters.SettingsActivity
import com.tellaren.nextflick.database.LibraryMovieEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Before
    fun savedTitlesWithReminders() {
        save(LibraryMovieEntity(2, "Starlight Harbor 2", "2032-05-20", null, true, "movie"),
            LibraryMovieEntity(202, "Lone Star Station", "2033-01-15", null, true, "tv_show"))
        // The alarm as LibraryActivity sets it: the title's id as request code.
        val reminder = PendingIntent.getBroadcast(context, 2, Intent(context, ReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // PendingIntent matching ignores extras, so a cancel built with request code 2 and a
        // ReminderReceiver Intent finds this alarm.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, 1_000_000L, reminder)
    }

    /**
     * Each press launches a fresh settings screen.
     */
    private fun press(button: Int) = launch(SettingsActivity::class.java).findViewById<Button>(button).performClick()

    @Test
    fun clearLibraryEmptiesIt() {
        // The clear runs off the main thread, so the empty table and the toast are each polled.
        press(R.id.clearLibraryButton)
        waitUntil { rows().isEmpty() }
        waitUntil { toast() == "Library cleared!" }
    }

    @Test
    fun clearRemindersTurnsEveryFlagOffAndCancelsTheAlarms() {
        press(R.id.clearRemindersButton)
        waitUntil { toast() == "All reminders cleared!" }
        assertEquals(listOf(false, false), rows().map { it.isReminderEnabled })
        assertEquals(0, shadowOf(alarmManager).scheduledAlarms.size)
    }
}
