/*
 * Shows one TV show's details, looked up by the id in the launching intent. It requests the
 * details from the API asynchronously, and on success fills the title, year, overview and poster.
 * It also fills a cast list that toggles between the first 10 and everyone, and cues a YouTube
 * trailer. Every button listener is set inside that success path, after `details` is assigned, so
 * the cast toggles and saveTvShowToLibrary only run once data exists. Saving writes a row to the
 * local database on an IO coroutine. Request failures and unsuccessful responses show a long
 * toast.
 */
package com.tellaren.nextflick

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tellaren.nextflick.api.ApiClient
import com.tellaren.nextflick.api.TvShowDetails
import com.tellaren.nextflick.database.AppDatabase
import com.tellaren.nextflick.database.LibraryMovieEntity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TVShowDetailsActivity : BaseActivity() {

    /**
     * Registered as a lifecycle observer in onCreate, so the player view follows this activity's
     * lifecycle events.
     */
    private lateinit var youtubePlayerView: YouTubePlayerView
    /**
     * Assigned only in the successful response callback. The cast toggles and saveTvShowToLibrary
     * read it and are wired only after that assignment.
     */
    lateinit var details: TvShowDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_show_details)

        youtubePlayerView = findViewById(R.id.youtubePlayerView)
        lifecycle.addObserver(youtubePlayerView)
        setupBottomNavigation()
        val posterImageView = findViewById<ImageView>(R.id.posterImageView)
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        val yearTextView = findViewById<TextView>(R.id.yearTextView)
        val descriptionTextView = findViewById<TextView>(R.id.overviewTextView)
        val castRecyclerView = findViewById<RecyclerView>(R.id.castRecyclerView)
        val addToLibraryButton = findViewById<Button>(R.id.addToLibraryButton) // Library button
        val showAllCastButton = findViewById<TextView>(R.id.showAllCastButton)
        val showLessCastButton = findViewById<TextView>(R.id.showLessCastButton)

        // -1 marks a missing extra. The activity finishes and returns before any request is made.
        val showId = intent.getIntExtra("tv_show_id", -1)
        if (showId == -1) {
            Toast.makeText(this, "Invalid TV show ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // enqueue runs the call in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the views can be touched directly.
        val api = ApiClient.movieApiService
        api.getTvShowDetails(showId, "YOUR_TMDB_API_KEY")
            .enqueue(object : Callback<TvShowDetails> {
                override fun onResponse(call: Call<TvShowDetails>, response: Response<TvShowDetails>) {
                    // The screen may be gone by now, and Glide throws for a destroyed activity.
                    if (isDestroyed) return
                    if (response.isSuccessful) {
                        // A successful response with a null body returns without filling views or
                        // wiring any button.
                        details = response.body() ?: return
                        titleTextView.text = details.name
                        descriptionTextView.text = details.overview ?: "No description available"
                        // Keeps the text before the first hyphen, which is the year of a
                        // year-month-day string. A value with no hyphen is kept whole, and an
                        // empty string shows empty text rather than "Unknown".
                        yearTextView.text = details.first_air_date?.split("-")?.get(0) ?: "Unknown"

                        Glide.with(this@TVShowDetailsActivity)
                            .load("https://image.tmdb.org/t/p/w500${details.poster_path}")
                            .placeholder(R.drawable.placeholder_image)
                            .error(R.drawable.placeholder_image)
                            .into(posterImageView)

                        // Initially show only the first 10 cast members
                        var castList = details.credits.cast.take(10)
                        // Each tap on a cast entry opens ActorDetailsActivity with that actor's id
                        // under "actor_id".
                        val castAdapter = CastAdapter(this@TVShowDetailsActivity, castList) { actorId ->
                            val intent = Intent(this@TVShowDetailsActivity, ActorDetailsActivity::class.java)
                            intent.putExtra("actor_id", actorId)
                            startActivity(intent)
                        }

                        castRecyclerView.layoutManager = LinearLayoutManager(this@TVShowDetailsActivity)
                        castRecyclerView.adapter = castAdapter

                        // Logic to toggle between full cast and 10
                        var isShowingAll = false
                        // isShowingAll is a local captured by both listeners and guards against
                        // repeated taps. With 25 cast members the list starts at 10, Show all
                        // switches to 25, and Show less goes back to 10. With 6 members, both
                        // states list the same 6.
                        showAllCastButton.setOnClickListener {
                            if (!isShowingAll) {
                                castList = details.credits.cast
                                castAdapter.updateData(castList)
                                showAllCastButton.visibility = View.GONE
                                showLessCastButton.visibility = View.VISIBLE
                                isShowingAll = true
                            }
                        }

                        showLessCastButton.setOnClickListener {
                            if (isShowingAll) {
                                castList = details.credits.cast.take(10)
                                castAdapter.updateData(castList)
                                showLessCastButton.visibility = View.GONE
                                showAllCastButton.visibility = View.VISIBLE
                                isShowingAll = false
                            }
                        }

                        // Only the first video that is both on YouTube and of type Trailer is
                        // used. If there is none, the player is hidden.
                        val trailer = details.videos.results.firstOrNull {
                            it.site == "YouTube" && it.type == "Trailer"
                        }

                        if (trailer != null) {
                            setupYouTubePlayer(trailer.key)
                        } else {
                            youtubePlayerView.visibility = View.GONE
                        }

                        // Add to Library Button
                        addToLibraryButton.setOnClickListener {
                            // The id from the intent becomes the library row's id.
                            saveTvShowToLibrary(showId) // Save the TV show when the button is clicked
                        }
                    } else showError("Failed to load TV show details.")
                }

                // Called when the request could not be made or its response could not be
                // processed. Non-2xx responses arrive in onResponse instead.
                override fun onFailure(call: Call<TvShowDetails>, t: Throwable) {
                    showError("Error: ${t.message}")
                }
            })
    }

    /**
     * cueVideo loads the video at 0 seconds without starting playback. It runs once the player
     * reports it is ready.
     */
    private fun setupYouTubePlayer(videoKey: String) {
        youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.cueVideo(videoKey, 0f)
            }
        })
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The toast is shown as soon as the coroutine is launched, without waiting for the insert to
     * finish.
     */
    private fun saveTvShowToLibrary(tvShowId: Int) {
        // Save the TV show to the library
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on Dispatchers.IO so the database insert stays off the main thread. type
            // "tv_show" marks this row as a show in the shared library table, and its reminder
            // starts off.
            val movieEntity = LibraryMovieEntity(
                id = tvShowId,
                title = details.name,
                releaseDate = details.first_air_date ?: "Unknown",
                posterPath = details.poster_path,
                isReminderEnabled = false, // Default value
                type = "tv_show"
            )
            // The activity is passed as the context for getDatabase.
            val libraryMovieDao = AppDatabase.getDatabase(this@TVShowDetailsActivity).libraryMovieDao()
            libraryMovieDao.insertMovie(movieEntity)
        }
        Toast.makeText(this, "TV Show added to library!", Toast.LENGTH_SHORT).show()
    }
}
