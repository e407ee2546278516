/*
 * Robolectric tests of the home search: search() types a query into a freshly launched home screen
 * and clicks the button. The tests wait for the three lists to fill, then check the row texts and
 * the screen and id that each tap starts. They also check the toast and the empty list for a blank
 * query.
 */
package com.tellaren.nextflick

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTest : AppTest() {
    private fun search(text: String): MainActivity {
        val activity = launch(MainActivity::class.java)
        activity.findViewById<EditText>(R.id.searchEditText).setText(text)
        activity.findViewById<Button>(R.id.searchButton).performClick()
        return activity
    }

    @Test
    fun searchFillsTheThreeListsAndTapsOpenDetails() {
        // The padding shows the term is trimmed before it is sent.
        val activity = search("  star ")
        val movies = activity.findViewById<RecyclerView>(R.id.moviesRecyclerView)
        val shows = activity.findViewById<RecyclerView>(R.id.tvShowsRecyclerView)
        val actors = activity.findViewById<RecyclerView>(R.id.actorsRecyclerView)
        // "star" is expected to give 2 movies, 1 show and 1 actor, so all three counts are awaited
        // together.
        waitUntil { movies.adapter!!.itemCount == 2 && shows.adapter!!.itemCount == 1 && actors.adapter!!.itemCount == 1 }

        assertEquals("Starlight Harbor", movies.row(0).findViewById<TextView>(R.id.titleTextView).text)
        assertEquals("Lone Star Station", shows.row(0).findViewById<TextView>(R.id.titleTextView).text)
        assertEquals("Ava Starling", actors.row(0).findViewById<TextView>(R.id.nameTextView).text)
        movies.row(0).performClick()
        assertEquals(1, activity.started().opens(MovieDetailsActivity::class.java, "movie_id"))
        shows.row(0).performClick()
        assertEquals(202, activity.started().opens(TVShowDetailsActivity::class.java, "tv_show_id"))
        actors.row(0).performClick()
        assertEquals(101, activity.started().opens(ActorDetailsActivity::class.java, "actor_id"))
    }

    @Test
    fun blankQuerySendsNothing() {
        val activity = search("   ")
        // Runs the main looper once so queued work has run before the list is checked.
        waitUntil { true }
        assertEquals("Please enter a search term", toast())
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.moviesRecyclerView).adapter!!.itemCount)
    }
}
