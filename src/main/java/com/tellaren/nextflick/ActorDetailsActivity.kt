/*
 * Shows one actor's name, biography, photo and two grids of credits, driven by an actor id passed
 * in the launching intent. Two independent requests are queued: the details response fills the
 * text, the photo and the movie grid, and the TV response fills the TV grid. Both grids are sorted
 * newest first through parseReleaseDate. Any failure, whether a transport error, an error status
 * or an empty body, is reported with a short toast and leaves that part of the screen empty.
 */
package com.tellaren.nextflick

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tellaren.nextflick.api.ActorDetails
import com.tellaren.nextflick.api.ActorTVDetails
import com.tellaren.nextflick.api.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActorDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_actor_details)
        setupBottomNavigation()

        // Get actor ID from intent
        val actorId = intent.getIntExtra("actor_id", -1)
        // getIntExtra returns -1 when the extra is absent, so -1 means no id was passed. The
        // screen closes before any view or request is set up.
        if (actorId == -1) {
            Toast.makeText(this, "Invalid actor ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Initialize views
        val actorNameTextView = findViewById<TextView>(R.id.actorNameTextView)
        val actorBiographyTextView = findViewById<TextView>(R.id.biographyTextView)
        val actorImageView = findViewById<ImageView>(R.id.actorImageView)
        val movieCastRecyclerView = findViewById<RecyclerView>(R.id.moviesRecyclerView)
        val tvShowCastRecyclerView = findViewById<RecyclerView>(R.id.tvshowRecyclerView)

        // Setup RecyclerViews
        val movieCastAdapter = MovieAdapter(this)
        val tvShowCastAdapter = TVShowAdapter(this)

        // Both grids use two columns. The adapters start empty and are filled only when their
        // request returns.
        movieCastRecyclerView.layoutManager = GridLayoutManager(this, 2)
        movieCastRecyclerView.adapter = movieCastAdapter

        tvShowCastRecyclerView.layoutManager = GridLayoutManager(this, 2)
        tvShowCastRecyclerView.adapter = tvShowCastAdapter

        val apiKey = "YOUR_TMDB_API_KEY"

        // Fetch actor details
        ApiClient.movieApiService.getActorDetails(actorId, apiKey)
            .enqueue(object : Callback<ActorDetails> {
                // Runs on the main thread once the details request completes. A non-2xx status
                // goes to the toast with the code, and a 2xx with no body goes to the generic
                // toast.
                override fun onResponse(
                    call: Call<ActorDetails>,
                    response: Response<ActorDetails>
                ) {
                    // The screen may be gone by now, and Glide throws for a destroyed activity.
                    if (isDestroyed) return
                    if (response.isSuccessful) {
                        val actorDetails = response.body()
                        if (actorDetails != null) {
                            // Set actor details
                            actorNameTextView.text = actorDetails.name ?: "Name not available"
                            actorBiographyTextView.text = actorDetails.biography ?: "Biography not available"

                            // A null profile_path yields an empty string, which sends the view to
                            // the placeholder below instead of a Glide load.
                            val profilePathUrl = actorDetails.profile_path?.let {
                                "https://image.tmdb.org/t/p/w500$it"
                            } ?: ""
                            if (profilePathUrl.isNotEmpty()) {
                                Glide.with(this@ActorDetailsActivity)
                                    .load(profilePathUrl)
                                    .placeholder(R.drawable.placeholder_image)
                                    .error(R.drawable.placeholder_image)
                                    .into(actorImageView)
                            } else {
                                actorImageView.setImageResource(R.drawable.placeholder_image)
                            }

                            // Populate movie cast credits sorted by release date
                            val movies = actorDetails.movie_credits.cast
                            // Newest first, so "2021-03-04" sorts before "2015-07-01". A missing
                            // or unparseable date becomes Date(0), so those films fall behind
                            // every film dated after 1970. Because the sort is stable, they keep
                            // the order the API gave them.
                            val sortedMovies = movies.sortedByDescending { parseReleaseDate(it.release_date) ?: Date(0) }
                            movieCastAdapter.submitList(sortedMovies)
                        } else {
                            Toast.makeText(
                                this@ActorDetailsActivity,
                                "Failed to load actor details",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@ActorDetailsActivity,
                            "Failed to fetch actor details. Error code: ${response.code()}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Called when no HTTP response was obtained or it could not be converted. The
                // message may be null, which then shows as "Error: null".
                override fun onFailure(call: Call<ActorDetails>, t: Throwable) {
                    Toast.makeText(
                        this@ActorDetailsActivity,
                        "Error: ${t.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

        // Fetch actor TV credits
        ApiClient.movieApiService.getActorTVDetails(actorId, apiKey)
            .enqueue(object : Callback<ActorTVDetails> {
                // Independent of the details request, so either grid may fill first. The two
                // callbacks share nothing but the activity's views.
                override fun onResponse(
                    call: Call<ActorTVDetails>,
                    response: Response<ActorTVDetails>
                ) {
                    if (response.isSuccessful) {
                        val tvDetails = response.body()
                        if (tvDetails != null) {
                            // A missing tv_credits or cast becomes an empty list, so the TV grid
                            // is still submitted, just empty. Shows are ordered by first_air_date
                            // with the same Date(0) fallback used for films.
                            val tvShows = tvDetails.tv_credits?.cast?.sortedByDescending {
                                parseReleaseDate(it.first_air_date) ?: Date(0)
                            } ?: emptyList()
                            tvShowCastAdapter.submitList(tvShows)
                        } else {
                            Toast.makeText(
                                this@ActorDetailsActivity,
                                "Failed to load TV details",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@ActorDetailsActivity,
                            "Failed to fetch TV details. Error code: ${response.code()}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<ActorTVDetails>, t: Throwable) {
                    Toast.makeText(
                        this@ActorDetailsActivity,
                        "Error: ${t.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


    /**
     * Parses a yyyy-MM-dd string and returns null on any failure. Null input is turned into an
     * empty string, on which parse throws, so the catch yields null.
     */
    fun parseReleaseDate(releaseDate: String?): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(releaseDate ?: "")
        } catch (e: Exception) {
            null
        }
    }

}
