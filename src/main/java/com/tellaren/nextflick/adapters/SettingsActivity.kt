/*
 * A settings screen with two destructive actions: clearing the whole saved library and clearing
 * all reminders. Both do their database work in an IO coroutine and switch to the main thread only
 * to show a confirmation toast. Clearing reminders resets the stored flags first, then cancels any
 * pending reminder alarm for each saved entry.
 */
package com.tellaren.nextflick.adapters

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import com.tellaren.nextflick.BaseActivity
import com.tellaren.nextflick.R
import com.tellaren.nextflick.ReminderReceiver
import com.tellaren.nextflick.database.AppDatabase
import com.tellaren.nextflick.database.LibraryMovieDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : BaseActivity() {

    /**
     * The DAO is resolved on first use, which happens inside the IO coroutines.
     */
    private val libraryDao: LibraryMovieDao by lazy {
        AppDatabase.getDatabase(this).libraryMovieDao()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupBottomNavigation()

        val clearLibraryButton = findViewById<Button>(R.id.clearLibraryButton)
        clearLibraryButton.setOnClickListener { clearLibrary() }

        val clearRemindersButton = findViewById<Button>(R.id.clearRemindersButton)
        clearRemindersButton.setOnClickListener { clearReminders() }
    }

    private fun clearLibrary() {
        // A new scope is created on each call and is not tied to the activity lifecycle, so the
        // work continues after the screen closes.
        CoroutineScope(Dispatchers.IO).launch {
            libraryDao.clearAll()
            // Toasts must be shown from the main thread.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@SettingsActivity, "Library cleared!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun clearReminders() {
        CoroutineScope(Dispatchers.IO).launch {
            // Zresetuj isReminderEnabled w bazie
            libraryDao.clearAllReminders()
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Only the flags were reset and the rows remain, so their ids are still there to look
            // up alarms.
            val movies = libraryDao.getAllMovies()
            for (movie in movies) {
                val intent = Intent(this@SettingsActivity, ReminderReceiver::class.java)
                // FLAG_NO_CREATE returns null instead of creating a new one. A match needs the
                // same request code (movie.id) and an equal Intent for ReminderReceiver; extras
                // are not compared.
                val pendingIntent = PendingIntent.getBroadcast(
                    this@SettingsActivity,
                    movie.id,
                    intent,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                    // Cancelling the PendingIntent as well stops a later FLAG_NO_CREATE lookup
                    // from finding it.
                    pendingIntent.cancel()
                }
            }

            withContext(Dispatchers.Main) {
                Toast.makeText(this@SettingsActivity, "All reminders cleared!", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
