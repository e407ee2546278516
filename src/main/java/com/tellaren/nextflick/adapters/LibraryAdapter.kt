/*
 * Shows the saved library entries in a RecyclerView list. Each row gets a title, a formatted
 * premiere date with the days left, a poster loaded by Glide, a reminder toggle for future
 * releases and a delete button, and tapping the poster opens a details screen. The adapter holds
 * the current list, and updateMovies replaces it wholesale. Reminder and delete actions go back to
 * the owner through the two callbacks, while opening details first checks connectivity.
 */
package com.tellaren.nextflick.adapters

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tellaren.nextflick.MovieDetailsActivity
import com.tellaren.nextflick.R
import com.tellaren.nextflick.TVShowDetailsActivity
import com.tellaren.nextflick.database.LibraryMovieEntity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LibraryAdapter(
    private val context: Context,
    private var movies: List<LibraryMovieEntity>,
    private val onReminderClick: (LibraryMovieEntity) -> Unit,
    private val onDeleteClick: (LibraryMovieEntity) -> Unit
) : RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder>() {

    /**
     * Replaces the whole list and redraws every row, with no per-item diffing or animation; the
     * owner must pass a new list after each database change.
     */
    fun updateMovies(newMovies: List<LibraryMovieEntity>) {
        movies = newMovies
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_library_movie, parent, false)
        return LibraryViewHolder(view)
    }

    override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
        val movie = movies[position]
        holder.bind(movie)
        // bind runs first and sets its own reminder listener; this one replaces it, since a View
        // keeps only one click listener, so a tap flips the flag, calls onReminderClick with the
        // new value and rebinds the row.
        holder.bindReminderClickListener {
            movie.isReminderEnabled = !movie.isReminderEnabled
            onReminderClick(movie)
            // Rebinding runs bind again, which redraws the icon from the flipped flag.
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = movies.size

    /**
     * An inner class, so it can use the adapter's context and callbacks.
     */
    inner class LibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val posterImageView: ImageView = itemView.findViewById(R.id.posterImageView)
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        private val releaseDateTextView: TextView = itemView.findViewById(R.id.releaseDateTextView)
        private val reminderButton: ImageButton = itemView.findViewById(R.id.reminderButton)
        private val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)

        /**
         * Both date blocks parse releaseDate as yyyy-MM-dd in the default time zone, which gives
         * midnight local time of that day.
         */
        fun bind(movie: LibraryMovieEntity) {
            titleTextView.text = movie.title

            val releaseDate = movie.releaseDate
            // Any parse failure, including a null date reaching the !!, is caught and yields the
            // fallback text.
            val formattedDate = try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val outputFormat = SimpleDateFormat("yyyy MMMM dd", Locale.getDefault())
                val date = inputFormat.parse(releaseDate)
                val currentDate = Date()

                // Whole days come from integer division of milliseconds by 86,400,000, truncated
                // toward zero: a premiere 36 hours away gives 1, and one 10 hours away gives 0.
                val daysRemaining = date?.let {
                    val diffInMillis = it.time - currentDate.time
                    (diffInMillis / (1000 * 60 * 60 * 24))
                }

                // Negative counts (already released) drop the suffix, while zero still shows "(0
                // days left)".
                val remainingDaysText = daysRemaining?.takeIf { it >= 0 }?.let { " ($it days left)" } ?: ""

                "World premiere: ${outputFormat.format(date!!)}$remainingDaysText"
            } catch (e: Exception) {
                "Release date unavailable"
            }

            releaseDateTextView.text = formattedDate

            // The poster address is a fixed image base with posterPath appended.
            Glide.with(context)
                .load("https://image.tmdb.org/t/p/w500${movie.posterPath}")
                .into(posterImageView)

            try {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(releaseDate)
                // after is strict and the parsed date is midnight, so the button is already hidden
                // on the premiere day itself.
                if (date != null && date.after(Date())) {
                    // Data premiery w przyszłości – pokaż przycisk przypomnienia
                    reminderButton.visibility = View.VISIBLE
                    updateReminderButtonIcon(reminderButton, movie.isReminderEnabled)

                    reminderButton.setOnClickListener {
                        // Here the callback runs before the flag flips, so it sees the old value,
                        // the opposite order from the listener in onBindViewHolder.
                        onReminderClick(movie) // Uruchom logikę ustawiania/cancelowania przypomnienia
                        movie.isReminderEnabled = !movie.isReminderEnabled // Przełącz status przypomnienia
                        updateReminderButtonIcon(reminderButton, movie.isReminderEnabled) // Aktualizuj ikonę
                    }
                } else {
                    // Data premiery w przeszłości – ukryj przycisk przypomnienia
                    reminderButton.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Ukryj przycisk w przypadku błędu formatu daty
                reminderButton.visibility = View.GONE
            }

            // Opens details only when a network reports internet capability; the type string picks
            // the screen and the extra key the id is sent under, and any other type only shows a
            // toast.
            posterImageView.setOnClickListener {
                val isConnected = isInternetAvailable()

                if (isConnected) {
                    when (movie.type) {
                        "movie" -> {
                            // Otwórz szczegóły filmu
                            val intent = Intent(context, MovieDetailsActivity::class.java)
                            intent.putExtra("movie_id", movie.id)
                            context.startActivity(intent)
                        }
                        "tv_show" -> {
                            // Otwórz szczegóły serialu
                            val intent = Intent(context, TVShowDetailsActivity::class.java)
                            intent.putExtra("tv_show_id", movie.id)
                            context.startActivity(intent)
                        }
                        else -> {
                            // Obsługa nieznanego typu
                            Toast.makeText(context, "Unsupported type: ${movie.type}", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    showNoInternetDialog()
                }
            }

            // Deletion is left to the owner; the list here changes only through updateMovies.
            deleteButton.setOnClickListener {
                onDeleteClick(movie)
            }

        }
        /**
         * Sets only the icon; bind decides whether the button is visible.
         */
        private fun updateReminderButtonIcon(button: ImageButton, isActive: Boolean) {
            val iconRes = if (isActive) {
                R.drawable.ic_reminder_active
            } else {
                R.drawable.ic_reminder
            }
            button.setImageResource(iconRes)
        }

        /**
         * Returns false when there is no active network or it has no capabilities.
         * NET_CAPABILITY_INTERNET means the network claims internet access, not that access was
         * confirmed to work.
         */
        private fun isInternetAvailable(): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        private fun showNoInternetDialog() {
            AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }

        /**
         * Replaces any reminder listener set earlier, including the one installed by bind.
         */
        fun bindReminderClickListener(listener: View.OnClickListener) {
            reminderButton.setOnClickListener(listener)
        }
    }
}
