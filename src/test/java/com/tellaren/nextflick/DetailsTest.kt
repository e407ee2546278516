/*
 * Robolectric tests of the movie, TV show and actor details screens, each launched with its id
 * extra and fed by the TmdbStub server that AppTest starts. Because responses arrive on other
 * threads, each test idles the main looper until a view shows the loaded data before asserting.
 * The tests cover the shown fields, saving to the library table, the cast buttons, the order of an
 * actor's credits, the toasts for missing and unknown ids, and destroying a screen mid-request.
 */
package com.tellaren.nextflick

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DetailsTest : AppTest() {
    private fun <T : BaseActivity> open(type: Class<T>, extra: String, id: Int) =
        launch(type, Intent(context, type).putExtra(extra, id))

    private fun BaseActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads each row's title by position, so every row must be laid out; row() fails on a position
     * with no holder.
     */
    private fun BaseActivity.titles(id: Int) = findViewById<RecyclerView>(id).let { list ->
        (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.titleTextView).text }
    }

    @Test
    fun movieDetailsShowTheMovieAndSaveIt() {
        val activity = open(MovieDetailsActivity::class.java, "movie_id", 2)
        // The title is set when the response is handled, so the fields below are filled by then.
        waitUntil { activity.text(R.id.titleTextView) == "Starlight Harbor 2" }

        assertEquals("The keeper follows the map out to sea.", activity.text(R.id.overviewTextView))
        // The day count depends on today's date, so only the pattern is checked.
        assertTrue(activity.text(R.id.releaseDateTextView).matches(Regex("""2032-05-20 \(\d+ days left\)""")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.youtubePlayerView).visibility)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.castRecyclerView).adapter!!.itemCount)
        activity.findViewById<Button>(R.id.saveButton).performClick()
        // The save is written off the main thread, so the table is polled.
        waitUntil { rows().isNotEmpty() }
        assertEquals(listOf(2 to "movie"), rows().map { it.id to it.type })
    }

    @Test
    fun castShowsTenThenAllThenTenAndOpensTheActor() {
        val activity = open(MovieDetailsActivity::class.java, "movie_id", 1)
        val cast = activity.findViewById<RecyclerView>(R.id.castRecyclerView)
        // The adapter is attached only after the response, so its presence marks the cast as
        // loaded; movie 1 has 12 cast members and shows 10 at first.
        waitUntil { cast.adapter != null }
        assertEquals(10, cast.adapter!!.itemCount)
        activity.findViewById<View>(R.id.showAllCastButton).performClick()
        assertEquals(12, cast.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.showLessCastButton).visibility)
        activity.findViewById<View>(R.id.showLessCastButton).performClick()
        assertEquals(10, cast.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.showAllCastButton).visibility)

        // Waits for layout so that a holder exists at position 1 before tapping it.
        waitUntil { cast.findViewHolderForAdapterPosition(1) != null }
        cast.row(1).performClick()
        assertEquals(102, activity.started().opens(ActorDetailsActivity::class.java, "actor_id"))
    }

    @Test
    fun aMovieWithoutTrailerHidesThePlayer() {
        val activity = open(MovieDetailsActivity::class.java, "movie_id", 3)
        waitUntil { activity.text(R.id.titleTextView) == "The Quiet Orbit" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.youtubePlayerView).visibility)
        // A past date shows bare, with no days-left suffix.
        assertEquals("2015-03-02", activity.text(R.id.releaseDateTextView))
    }

    @Test
    fun tvShowDetailsShowTheShowAndAddItToTheLibrary() {
        val activity = open(TVShowDetailsActivity::class.java, "tv_show_id", 202)
        waitUntil { activity.text(R.id.titleTextView) == "Lone Star Station" }

        assertEquals("2033", activity.text(R.id.yearTextView))
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.castRecyclerView).adapter!!.itemCount)
        activity.findViewById<Button>(R.id.addToLibraryButton).performClick()
        // The toast is checked at once after the click, before waiting on the write.
        assertEquals("TV Show added to library!", toast())
        waitUntil { rows().isNotEmpty() }
        assertEquals(listOf(202 to "tv_show"), rows().map { it.id to it.type })
    }

    @Test
    fun actorDetailsListCreditsNewestFirstAndOpenThem() {
        val activity = open(ActorDetailsActivity::class.java, "actor_id", 101)
        val movies = activity.findViewById<RecyclerView>(R.id.moviesRecyclerView)
        waitUntil {
            // Movie and TV credits fill two lists, so both full counts are awaited.
            movies.adapter!!.itemCount == 4 &&
                activity.findViewById<RecyclerView>(R.id.tvshowRecyclerView).adapter!!.itemCount == 2
        }

        assertEquals("Ava Starling", activity.text(R.id.actorNameTextView))
        assertEquals("Ava Starling is an actress known for space and sea stories.", activity.text(R.id.biographyTextView))
        // Undated titles go last.
        assertEquals(listOf("Starlight Harbor 2", "Starlight Harbor", "The Quiet Orbit", "Untitled Orbit Sequel"),
            activity.titles(R.id.moviesRecyclerView))
        assertEquals(listOf("Lone Star Station", "Harbor Lights"), activity.titles(R.id.tvshowRecyclerView))
        movies.row(0).performClick()
        assertEquals(2, activity.started().opens(MovieDetailsActivity::class.java, "movie_id"))
    }

    @Test
    fun aMissingIdToastsAndClosesTheScreen() {
        for ((type, message) in listOf(MovieDetailsActivity::class.java to "Invalid movie ID",
                TVShowDetailsActivity::class.java to "Invalid TV show ID", ActorDetailsActivity::class.java to "Invalid actor ID")) {
            // With no extra, each screen sees no id, toasts and finishes during setup.
            val activity = launch(type)
            assertTrue(activity.isFinishing)
            assertEquals(message, toast())
        }
    }

    @Test
    fun anUnknownIdShowsTheErrorToast() {
        open(MovieDetailsActivity::class.java, "movie_id", 999)
        waitUntil { toast() == "Failed to load movie details." }
        open(TVShowDetailsActivity::class.java, "tv_show_id", 999)
        waitUntil { toast() == "Failed to load TV show details." }
        open(ActorDetailsActivity::class.java, "actor_id", 999)
        waitUntil { toast()?.startsWith("Failed to fetch") == true }
    }

    @Test
    fun leavingBeforeTheResponseArrivesDoesNotCrash() {
        // Uses ids that the other tests load successfully, so a response is pending when the
        // screen goes away.
        for ((type, extra, id) in listOf(Triple(MovieDetailsActivity::class.java, "movie_id", 2),
                Triple(TVShowDetailsActivity::class.java, "tv_show_id", 202), Triple(ActorDetailsActivity::class.java, "actor_id", 101))) {
            // The response arrives while the screen is open and is handled after it is destroyed.
            Robolectric.buildActivity(type, Intent(context, type).putExtra(extra, id)).create().also { Thread.sleep(500) }.destroy()
        }
        // One idle delivers the queued responses to the destroyed screens; the test passes if none
        // throws.
        waitUntil { true }
    }
}
