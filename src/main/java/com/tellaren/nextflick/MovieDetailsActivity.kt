/*
 * Shows one movie's details, looked up by the id passed in the launching Intent. onCreate checks
 * that id, starts an asynchronous Retrofit request, and the response callback fills the title,
 * overview, release date, poster, trailer player and cast list. The response body is kept in
 * details, which saveMovieToLibrary later reads on an IO coroutine to insert a library row, so the
 * save handler is attached only after a successful response. Two buttons switch the cast list
 * between its first ten entries and the full list, sharing one local flag, and failures are
 * reported with Toasts.
 */
package com.tellaren.nextflick

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tellaren.nextflick.api.ApiClient
import com.tellaren.nextflick.api.MovieDetails
import com.tellaren.nextflick.database.AppDatabase
import com.tellaren.nextflick.database.LibraryMovieEntity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailsActivity : BaseActivity() {
    private lateinit var youtubePlayerView: YouTubePlayerView
    /**
     * Assigned only in the success branch of the details callback; the save click handler that
     * reads it is attached at that same point.
     */
    lateinit var details: MovieDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)

        // Initialize the YouTube Player View
        youtubePlayerView = findViewById(R.id.youtubePlayerView)
        // Registering the player view as a lifecycle observer lets it respond to this activity's
        // lifecycle events.
        lifecycle.addObserver(youtubePlayerView)

        // Setup bottom navigation
        setupBottomNavigation()

        // Initialize views
        val posterImageView: ImageView = findViewById(R.id.posterImageView)
        val titleTextView: TextView = findViewById(R.id.titleTextView)
        val releaseDateTextView: TextView = findViewById(R.id.releaseDateTextView)
        val overviewTextView: TextView = findViewById(R.id.overviewTextView)
        val castRecyclerView: RecyclerView = findViewById(R.id.castRecyclerView)
        val saveButton: Button = findViewById(R.id.saveButton)

        // Toggle buttons
        val showAllCastButton: TextView = findViewById(R.id.showAllCastButton)
        val showLessCastButton: TextView = findViewById(R.id.showLessCastButton)

        // Track whether "Show All" is toggled
        var isShowingAll = false

        // Get the movie ID from Intent
        val movieId = intent.getIntExtra("movie_id", -1)
        // -1 is the default when the extra is absent; finish() plus return stops the rest of
        // onCreate from running or issuing a request.
        if (movieId == -1) {
            Toast.makeText(this, "Invalid movie ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        Log.d("MovieDetailsActivity", "Fetching details for movie ID: $movieId")

        // Fetch movie details from API
        val apiService = ApiClient.movieApiService
        val call = apiService.getMovieDetails(movieId, "YOUR_TMDB_API_KEY")
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the callbacks can touch views directly.
        call.enqueue(object : Callback<MovieDetails> {
            override fun onResponse(call: Call<MovieDetails>, response: Response<MovieDetails>) {
                // The screen may be gone by now, and Glide throws for a destroyed activity.
                if (isDestroyed) return
                if (response.isSuccessful) {
                    val movieDetails = response.body()
                    // A successful response with no body does nothing here: views keep their
                    // layout contents and the save button gets no handler.
                    if (movieDetails != null) {
                        details = movieDetails
                        // Set Title
                        titleTextView.text = details.title

                        // Set Description
                        overviewTextView.text = details.overview ?: "No description available"

                        // Set Release Date or "Coming Soon"
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val releaseDate = details.release_date
                        if (releaseDate != null) {
                            try {
                                val parsedDate = sdf.parse(releaseDate)
                                val currentDate = Date()

                                // Only future dates get a countdown; today's or past dates, or a
                                // null parse result, show the raw string.
                                if (parsedDate != null && parsedDate.after(currentDate)) {
                                    val diffInMillis = parsedDate.time - currentDate.time
                                    // Long division truncates toward zero. A release date of
                                    // tomorrow checked at 15:00 is about 9 hours away and shows "0
                                    // days left"; 36 hours away shows "1 days left".
                                    val diffInDays = diffInMillis / (1000 * 60 * 60 * 24) // Convert millis to days
                                    releaseDateTextView.text = "$releaseDate ($diffInDays days left)"
                                } else {
                                    releaseDateTextView.text = releaseDate
                                }
                            } catch (e: Exception) {
                                releaseDateTextView.text = releaseDate
                            }
                        }

                        // Load Poster Image
                        val posterUrl = details.poster_path?.let {
                            "https://image.tmdb.org/t/p/w500$it"
                        }
                        Glide.with(this@MovieDetailsActivity)
                            .load(posterUrl)
                            .placeholder(R.drawable.placeholder_image)
                            .error(R.drawable.placeholder_image)
                            .into(posterImageView)

                        // Set up YouTube Player
                        val trailer = details.videos.results.firstOrNull {
                            it.site == "YouTube" && it.type == "Trailer"
                        }
                        if (trailer != null) {
                            setupYouTubePlayer(trailer.key)
                        } else {
                            youtubePlayerView.visibility = View.GONE // Hide player if no trailer
                        }

                        // Set up Cast RecyclerView
                        var castList = details.credits.cast.take(10) // Show 10 cast members initially
                        // The adapter's click callback receives an actor id, which is forwarded to
                        // ActorDetailsActivity under the "actor_id" extra.
                        val castAdapter = CastAdapter(this@MovieDetailsActivity, castList) { actorId ->
                            val intent = Intent(this@MovieDetailsActivity, ActorDetailsActivity::class.java).apply {
                                putExtra("actor_id", actorId)
                            }
                            startActivity(intent)
                        }
                        castRecyclerView.layoutManager = LinearLayoutManager(this@MovieDetailsActivity)
                        castRecyclerView.adapter = castAdapter

                        // Toggle functionality for "Show All"
                        showAllCastButton.setOnClickListener {
                            // The guard makes a repeat click a no-op; swapping the two buttons'
                            // visibility keeps the one shown matching the current state.
                            if (!isShowingAll) {
                                castList = details.credits.cast
                                castAdapter.updateData(castList)
                                showAllCastButton.visibility = View.GONE
                                showLessCastButton.visibility = View.VISIBLE
                                isShowingAll = true
                            }
                        }

                        // Toggle functionality for "Show Less"
                        showLessCastButton.setOnClickListener {
                            if (isShowingAll) {
                                castList = details.credits.cast.take(10)
                                castAdapter.updateData(castList)
                                showLessCastButton.visibility = View.GONE
                                showAllCastButton.visibility = View.VISIBLE
                                isShowingAll = false
                            }
                        }

                        // Save Button Functionality
                        saveButton.setOnClickListener {
                            // Saves under the id from the Intent rather than an id from the
                            // response.
                            saveMovieToLibrary(movieId)
                        }
                    }
                } else {
                    // Reached for non-2xx HTTP responses; no retry is attempted.
                    showError("Failed to load movie details.")
                }
            }

            // Called when the request could not complete at all, for example a network error, and
            // shows the throwable's message.
            override fun onFailure(call: Call<MovieDetails>, t: Throwable) {
                showError("Error: ${t.message}")
            }
        })
    }

    /**
     * cueVideo loads the video paused at 0 seconds once the player reports ready. Each call adds
     * another listener to the view.
     */
    private fun setupYouTubePlayer(videoId: String) {
        youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.cueVideo(videoId, 0f) // Just preload the video (don't autoplay)
            }
        })
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun saveMovieToLibrary(movieId: Int) {
        // Runs the database insert off the main thread; details is read inside the coroutine,
        // after the click.
        CoroutineScope(Dispatchers.IO).launch {
            // Build the movie entity
            val movieEntity = LibraryMovieEntity(
                id = movieId,
                title = details.title,
                releaseDate = details.release_date ?: "Unknown",
                posterPath = details.poster_path,
                isReminderEnabled = false,
                type = "movie"
            )
            // Get a reference to your database DAO
            val db = AppDatabase.getDatabase(this@MovieDetailsActivity)
            val movieDao = db.libraryMovieDao()

            // Insert the movie
            movieDao.insertMovie(movieEntity)
        }
    }
}
