/*
 * Robolectric tests of the library screen over two titles saved before each test: an unreleased
 * movie (id 2, 2032-05-20) and a released TV show (id 201). Setup also reports a network with
 * internet and allows exact alarms. The tests cover row texts, opening details, deleting, the
 * offline dialog, and the reminder dialog's schedule, cancel, empty and no-permission paths,
 * reading alarms back from the AlarmManager shadow.
 */
package com.tellaren.nextflick

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tellaren.nextflick.database.LibraryMovieEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

class LibraryTest : AppTest() {
    /**
     * A getter, so each read gives the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    /**
     * Midnight of the release day in the default time zone, the base that the expected alarm time
     * counts back from.
     */
    private val release = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("2032-05-20")!!.time

    @Before
    fun online() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        save(LibraryMovieEntity(2, "Starlight Harbor 2", "2032-05-20", "/starlight-harbor-2.jpg", false, "movie"),
            LibraryMovieEntity(201, "Harbor Lights", "2020-09-10", "/harbor-lights.jpg", false, "tv_show"))
    }

    private fun library(): RecyclerView {
        val list = launch(LibraryActivity::class.java).findViewById<RecyclerView>(R.id.libraryRecyclerView)
        // A holder at position 1 means both saved rows are loaded and laid out.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        return list
    }

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /** Taps the first row's reminder button and returns the dialog it opens. */
    private fun reminderDialog(list: RecyclerView, vararg ticked: Int): AlertDialog {
        list.row(0).findViewById<View>(R.id.reminderButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticks the given option indexes before a button is pressed.
        ticked.forEach { dialog.listView.performItemClick(null, it, it.toLong()) }
        return dialog
    }

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        // Lets the click's queued main-thread work run before the caller asserts.
        waitUntil { true }
    }

    @Test
    fun libraryListsSavedTitlesAndOpensTheirDetails() {
        val list = library()
        assertEquals("Starlight Harbor 2", list.text(0, R.id.titleTextView))
        assertTrue(list.text(0, R.id.releaseDateTextView).matches(Regex("""World premiere: 2032 May 20 \(\d+ days left\)""")))
        assertEquals("World premiere: 2020 September 10", list.text(1, R.id.releaseDateTextView))
        // A released title has no reminder button.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.reminderButton).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.reminderButton).visibility)

        val activity = list.context as LibraryActivity
        // The saved type picks the screen: movie opens MovieDetailsActivity and tv_show opens
        // TVShowDetailsActivity.
        list.row(0).findViewById<View>(R.id.posterImageView).performClick()
        assertEquals(2, activity.started().opens(MovieDetailsActivity::class.java, "movie_id"))
        list.row(1).findViewById<View>(R.id.posterImageView).performClick()
        assertEquals(201, activity.started().opens(TVShowDetailsActivity::class.java, "tv_show_id"))
    }

    @Test
    fun deleteRemovesTheRowAndRefreshesTheList() {
        val list = library()
        list.row(0).findViewById<View>(R.id.deleteButton).performClick()
        // The delete runs off the main thread and the list reloads after it, so the adapter count
        // is polled.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(201), rows().map { it.id })
        assertEquals("Harbor Lights", list.text(0, R.id.titleTextView))
    }

    @Test
    fun offlineATapShowsTheNoInternetDialog() {
        val list = library()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With the default network inactive the tap shows the dialog, and a null
        // nextStartedActivity shows that no screen opened.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        list.row(0).findViewById<View>(R.id.posterImageView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No Internet Connection", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(null, shadowOf(list.context as LibraryActivity).nextStartedActivity)
    }

    @Test
    fun aTickedOptionSchedulesTheAlarmAndCancelReminderClearsIt() {
        val list = library()
        reminderDialog(list, 1).press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { rows().first { it.id == 2 }.isReminderEnabled }
        // Option 1 gives one alarm three days early: release midnight minus 3 × 86,400,000 ms.
        assertEquals(listOf(release - 3 * 24 * 60 * 60 * 1000L), alarms.map { it.triggerAtTime })

        // Nothing ticked plus the neutral button cancels: the flag goes off, the alarm is removed
        // and a toast names the title.
        reminderDialog(list).press(DialogInterface.BUTTON_NEUTRAL)
        waitUntil { !rows().first { it.id == 2 }.isReminderEnabled }
        assertEquals(0, alarms.size)
        assertEquals("Reminder cancelled for Starlight Harbor 2.", toast())
    }

    @Test
    fun noOptionOrNoPermissionSchedulesNothing() {
        val list = library()
        reminderDialog(list).press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Please select at least one reminder option.", toast())

        // Option 4 is ticked so the empty-choice check passes and only the refused permission
        // stops scheduling.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        reminderDialog(list, 4).press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, alarms.size)
        assertTrue(ShadowToast.showedToast("Exact alarm permission is required to set reminders."))
        assertTrue(!ShadowToast.showedToast("Reminders set successfully!"))
        // The sleep gives any database write time to land, so a flag that is still off means none
        // was made.
        Thread.sleep(200)
        assertTrue(!rows().first { it.id == 2 }.isReminderEnabled)
    }
}
