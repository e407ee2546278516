/*
 * Home screen that sends one trimmed search term to three TMDB search endpoints and shows each
 * result type in its own list. onCreate binds each adapter to its RecyclerView and wires the
 * button. search then enqueues the three calls separately, so the lists fill in whatever order the
 * responses come, and one failed call leaves the other lists as they were. The generic callback
 * turns each outcome into either a list update or an error toast.
 */
package com.tellaren.nextflick

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellaren.nextflick.api.ActorResponse
import com.tellaren.nextflick.api.ApiClient
import com.tellaren.nextflick.api.MovieResponse
import com.tellaren.nextflick.api.TVShowResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home: searches TMDB for movies, TV shows and actors; the adapters open the details screens.
 */
class MainActivity : BaseActivity() {

    /**
     * Created on first use in onCreate and then kept, so search submits results to the same
     * adapter the RecyclerView holds.
     */
    private val movieAdapter by lazy { MovieAdapter(this) }
    private val tvShowAdapter by lazy { TVShowAdapter(this) }
    private val actorAdapter by lazy { ActorAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupBottomNavigation()

        val searchEditText = findViewById<EditText>(R.id.searchEditText)
        val searchButton = findViewById<Button>(R.id.searchButton)
        setupList(R.id.moviesRecyclerView, movieAdapter)
        setupList(R.id.tvShowsRecyclerView, tvShowAdapter)
        setupList(R.id.actorsRecyclerView, actorAdapter)

        searchButton.setOnClickListener {
            // Trimming makes a run of spaces count as empty; for example "  star " is sent as
            // "star".
            val query = searchEditText.text.toString().trim()
            // A blank query sends nothing.
            if (query.isEmpty()) {
                Toast.makeText(this, "Please enter a search term", Toast.LENGTH_SHORT).show()
            } else {
                search(query)
            }
        }
    }

    private fun setupList(id: Int, listAdapter: RecyclerView.Adapter<*>) {
        val recyclerView = findViewById<RecyclerView>(id)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = listAdapter
    }

    private fun search(query: String) {
        val apiKey = "YOUR_TMDB_API_KEY"
        val api = ApiClient.movieApiService
        // The typed lambda fixes T, so callback("movies") becomes a Callback<MovieResponse>
        // matching searchMovies.
        api.searchMovies(apiKey, query).enqueue(callback("movies") { response: MovieResponse ->
            movieAdapter.submitList(response.results)
        })
        api.searchTvShows(apiKey, query).enqueue(callback("TV shows") { response: TVShowResponse ->
            tvShowAdapter.submitList(response.results)
        })
        api.searchActors(apiKey, query).enqueue(callback("actors") { response: ActorResponse ->
            actorAdapter.submitList(response.results)
        })
    }

    /**
     * On Android, Retrofit runs these callbacks on the main thread, so onResult updates the lists
     * directly.
     */
    private fun <T> callback(what: String, onResult: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A status outside 200–299, or a successful one with no body, falls through to the
            // toast with the HTTP code, for example "Failed to search movies. Error code: 404".
            if (response.isSuccessful && body != null) {
                onResult(body)
            } else {
                showError("Failed to search $what. Error code: ${response.code()}")
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            showError("Error: ${t.message}")
        }
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
