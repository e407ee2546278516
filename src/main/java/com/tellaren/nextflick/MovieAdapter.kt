/*
 * Adapter that draws Movie rows and starts the movie details screen for the tapped one. The caller
 * hands whole lists to submitList. MovieDiffCallback matches rows by id and redraws a row only
 * when its Movie no longer equals the old one. onCreateViewHolder inflates item_movie, and the
 * holder looks up its three views once, so each later bind only fills them.
 */
package com.tellaren.nextflick

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tellaren.nextflick.api.Movie

/**
 * Shows movies; a tap opens MovieDetailsActivity with the movie's id under "movie_id".
 */
class MovieAdapter(private val context: Context) :
    ListAdapter<Movie, MovieAdapter.MovieViewHolder>(MovieDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false)
        return MovieViewHolder(view)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = getItem(position)

        holder.titleTextView.text = movie.title
        // A null date shows fixed text instead of an empty field.
        holder.releaseDateTextView.text = movie.release_date ?: "No release date"

        // The poster path follows the w500 base URL; the placeholder shows while loading and again
        // if loading fails.
        Glide.with(context)
            .load("https://image.tmdb.org/t/p/w500${movie.poster_path}")
            .placeholder(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
            .into(holder.posterImageView)

        // Set on every bind, so a recycled row opens the movie it shows now.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, MovieDetailsActivity::class.java)
            intent.putExtra("movie_id", movie.id)
            context.startActivity(intent)
        }
    }

    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val posterImageView: ImageView = itemView.findViewById(R.id.posterImageView)
        val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        val releaseDateTextView: TextView = itemView.findViewById(R.id.releaseDateTextView)
    }

    class MovieDiffCallback : DiffUtil.ItemCallback<Movie>() {
        override fun areItemsTheSame(oldItem: Movie, newItem: Movie): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Movie, newItem: Movie): Boolean {
            return oldItem == newItem
        }
    }
}
