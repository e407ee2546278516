/*
 * Shows the user's saved library movies in a list and lets them delete entries or schedule and
 * cancel release reminders through exact alarms. onCreate loads every row from the DAO on an IO
 * coroutine, then builds the adapter on the main thread with click callbacks. Deletes and reminder
 * changes write to the DAO and then call refreshLibrary, which reloads all rows and passes them to
 * the adapter. A reminder tap checks the release date first, then opens a multi-choice dialog
 * whose checked indices setupReminders turns into trigger times for scheduleNotification.
 * Scheduling and cancelling share one PendingIntent identity per movie id.
 */
package com.tellaren.nextflick

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellaren.nextflick.adapters.LibraryAdapter
import com.tellaren.nextflick.database.AppDatabase
import com.tellaren.nextflick.database.LibraryMovieDao
import com.tellaren.nextflick.database.LibraryMovieEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryActivity : BaseActivity() {

    /**
     * The DAO is fetched on first use, which happens inside the IO coroutine in onCreate rather
     * than on the main thread.
     */
    private val libraryDao by lazy {
        AppDatabase.getDatabase(this).libraryMovieDao()
    }

    /**
     * Assigned only after the first query returns. refreshLibrary reads it, but every path to
     * refreshLibrary starts from a callback of this adapter, so it is always set by then.
     */
    private lateinit var adapter: LibraryAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)
        setupBottomNavigation()

        val recyclerView = findViewById<RecyclerView>(R.id.libraryRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        CoroutineScope(Dispatchers.IO).launch {
            val movies = libraryDao.getAllMovies()
            Log.d("LibraryActivity", "Retrieved movies from database: $movies")
            // Building and attaching the adapter move to Main because views may only be touched on
            // the UI thread.
            withContext(Dispatchers.Main) {
                adapter = LibraryAdapter(
                    this@LibraryActivity,
                    movies,
                    onReminderClick = { movie ->
                        if (isUpcomingRelease(movie)) {
                            showReminderDialog(movie)
                        } else {
                            // Inform the user that reminders cannot be set for already released movies
                            Toast.makeText(
                                this@LibraryActivity,
                                "Cannot set a reminder for already released movies.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    onDeleteClick = { movie ->
                        CoroutineScope(Dispatchers.IO).launch {
                            libraryDao.deleteMovie(movie) // Delete the movie from the database
                            // Runs after deleteMovie returns, so the reload reads a table without
                            // the deleted row. refreshLibrary launches its own coroutine and
                            // switches to Main itself.
                            refreshLibrary() // Refresh the RecyclerView
                        }
                    }
                )
                recyclerView.adapter = adapter
            }
        }
    }

    private fun refreshLibrary() {
        CoroutineScope(Dispatchers.IO).launch {
            val updatedMovies = libraryDao.getAllMovies()
            Log.d("LibraryActivity", "Movies retrieved in refreshLibrary: $updatedMovies")
            withContext(Dispatchers.Main) {
                adapter.updateMovies(updatedMovies)
            }
        }
    }

    private fun isUpcomingRelease(movie: LibraryMovieEntity): Boolean {
        // Assuming releaseDate is in "yyyy-MM-dd" format
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The date parses as local midnight and is compared with the current time, so a movie
        // released today already counts as released and gets no reminder. Unparseable text throws,
        // is caught, and gives false.
        return try {
            val releaseDate = format.parse(movie.releaseDate)
            releaseDate != null && releaseDate.after(Date()) // Check if the release date is after today
        } catch (e: Exception) {
            false // Default to false if the date is invalid
        }
    }

    private fun showReminderDialog(movie: LibraryMovieEntity) {
        // The position of each label is its index into reminderOffsets in setupReminders, so both
        // lists must keep the same order and length.
        val options = arrayOf(
            "One week before",
            "Three days before",
            "Two days before",
            "One day before",
            "On release day"
        )
        // Holds the checked indices in click order. Unchecking removes that index value, not the
        // entry at that position.
        val selectedOptions = mutableListOf<Int>()
        // Starts all false, so the dialog never shows reminders that were set earlier.
        val checkedItems = BooleanArray(options.size)

        AlertDialog.Builder(this)
            .setTitle("Set Reminder for ${movie.title}")
            .setMultiChoiceItems(options, checkedItems) { _, which, isChecked ->
                if (isChecked) {
                    selectedOptions.add(which)
                } else {
                    selectedOptions.remove(which)
                }
            }
            .setPositiveButton("Set") { dialog, _ ->
                if (selectedOptions.isNotEmpty()) {
                    // Alarms are scheduled before the flag is stored, so the toasts show even if
                    // the database update has not run yet. Without the exact alarm permission none
                    // is scheduled, so the flag stays off.
                    setupReminders(movie, selectedOptions)
                    // refreshLibrary starts only after updateReminder returns, so the reloaded
                    // rows carry the new flag.
                    if (hasExactAlarmPermission()) CoroutineScope(Dispatchers.IO).launch {
                        libraryDao.updateReminder(movie.id, true) // Update reminder flag in the database
                        refreshLibrary() // Refresh the library to update UI
                    }
                } else {
                    Toast.makeText(this, "Please select at least one reminder option.", Toast.LENGTH_SHORT).show()
                }
                dialog.dismiss()
            }
            .setNeutralButton("Cancel Reminder") { dialog, _ ->
                cancelReminder(movie)
                dialog.dismiss()
            }
            .setNegativeButton("Close") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setupReminders(movie: LibraryMovieEntity, selectedOptions: List<Int>) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val releaseDate = try {
            format.parse(movie.releaseDate)
        } catch (e: Exception) {
            null
        }

        if (releaseDate != null) {
            // Offsets are in milliseconds; one week is 7*24*60*60*1000 = 604,800,000. Subtracting
            // an offset from the release day's midnight gives the trigger time, and the
            // release-day option fires at that midnight. If the result is already in the past,
            // AlarmManager fires the alarm right away.
            val reminderOffsets = listOf(
                7 * 24 * 60 * 60 * 1000L, // One week
                3 * 24 * 60 * 60 * 1000L, // Three days
                2 * 24 * 60 * 60 * 1000L, // Two days
                1 * 24 * 60 * 60 * 1000L, // One day
                0L                        // Release day
            )

            for (option in selectedOptions) {
                val reminderTime = releaseDate.time - reminderOffsets[option] // Subtract offset for reminders
                scheduleNotification(movie, reminderTime)
            }
            // Without the permission, each scheduleNotification call has already shown its own
            // warning toast, so the success toast is skipped.
            if (hasExactAlarmPermission()) Toast.makeText(this, "Reminders set successfully!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Failed to parse release date.", Toast.LENGTH_SHORT).show()
        }
    }

        private fun hasExactAlarmPermission(): Boolean {
            // canScheduleExactAlarms exists only from API 31. Earlier versions need no check.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.canScheduleExactAlarms()
            } else {
                true // Permission is not required for devices below Android 12
            }
        }

    private fun scheduleNotification(movie: LibraryMovieEntity, time: Long) {
        // This check runs on every call, so if the permission is missing, one warning toast
        // appears for each selected option.
        if (!hasExactAlarmPermission()) {
            // Show a message to the user
            Toast.makeText(this, "Exact alarm permission is required to set reminders.", Toast.LENGTH_SHORT).show()
            return
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderReceiver::class.java).apply {
            putExtra("movieTitle", movie.title)
        }
        // The PendingIntent is identified by the request code movie.id plus an intent aimed at
        // ReminderReceiver. Extras don't count toward that match, so every reminder for one movie
        // resolves to the same PendingIntent. FLAG_UPDATE_CURRENT refreshes its title extra.
        // cancelReminder depends on this same identity.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            movie.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Schedule the exact alarm
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            time,
            pendingIntent
        )
        Toast.makeText(this, "Reminder set for ${movie.title}.", Toast.LENGTH_SHORT).show()
    }

    private fun cancelReminder(movie: LibraryMovieEntity) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderReceiver::class.java)
        // This intent is built without the title extra but still matches the scheduled
        // PendingIntent, because extras are ignored when matching. The cancel and the flag reset
        // run even if no alarm was ever set.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            movie.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.cancel(pendingIntent)
        // The flag update runs on IO, and the toast is shown only after switching back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            libraryDao.updateReminder(movie.id, false) // Update the reminder flag to "off"
            withContext(Dispatchers.Main) {
                // refreshLibrary starts its own IO coroutine, so the reload begins only after the
                // flag update has returned.
                refreshLibrary() // Refresh the UI on the main thread
                Toast.makeText(this@LibraryActivity, "Reminder cancelled for ${movie.title}.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
