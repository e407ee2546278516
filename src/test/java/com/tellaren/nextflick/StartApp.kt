package com.tellaren.nextflick

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start (run by the README's command, not by the test run): launches the home screen under
 * Robolectric against the TMDB stand-in, searches for "star", opens the first movie, TV show and
 * actor found, and prints what each screen shows.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val home = launch(MainActivity::class.java)
        show(home)
        home.findViewById<EditText>(R.id.searchEditText).setText("star")
        home.findViewById<Button>(R.id.searchButton).performClick()
        val lists = listOf(R.id.moviesRecyclerView, R.id.tvShowsRecyclerView, R.id.actorsRecyclerView)
            .map { home.findViewById<RecyclerView>(it) }
        waitUntil { lists.all { it.adapter!!.itemCount > 0 } }
        show(home)

        for (list in lists) {
            list.row(0).performClick()
            val intent = home.started()
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            val title = screen.findViewById<TextView>(
                if (screen is ActorDetailsActivity) R.id.actorNameTextView else R.id.titleTextView)
            waitUntil { title.text.isNotEmpty() }
            show(screen)
        }
    }

    private fun show(activity: Activity) {
        println("===== ${activity.javaClass.simpleName}")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
