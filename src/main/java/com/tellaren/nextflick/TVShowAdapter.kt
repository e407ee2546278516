/*
 * Lists TV shows in a RecyclerView, with one row per show holding its poster, name and first air
 * date. Tapping a row opens the details screen for that show's id. Whole lists are handed to this
 * ListAdapter, which uses TVShowDiffCallback to work out which rows to insert, remove or rebind.
 * onBindViewHolder then fills the views that each holder looked up once.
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
import com.tellaren.nextflick.api.TvShow

class TVShowAdapter(private val context: Context) :
    ListAdapter<TvShow, TVShowAdapter.TVShowViewHolder>(TVShowDiffCallback()) {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, but the parent is still
     * passed so the row's layout params are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TVShowViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tv_show, parent, false)
        return TVShowViewHolder(view)
    }

    override fun onBindViewHolder(holder: TVShowViewHolder, position: Int) {
        val tvShow = getItem(position)

        holder.titleTextView.text = tvShow.name
        // A null air date shows fixed text instead of leaving the holder's previous text.
        holder.releaseDateTextView.text = tvShow.first_air_date ?: "No release date"

        // Load poster using Glide
        val posterUrl = "https://image.tmdb.org/t/p/w500${tvShow.poster_path}"
        // Loading into a recycled holder's view replaces that view's earlier request, so a reused
        // row does not keep another show's poster. The placeholder covers both loading and failed
        // loads.
        Glide.with(context)
            .load(posterUrl)
            .placeholder(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
            .into(holder.posterImageView)

        // Navigate to details screen when clicked
        holder.itemView.setOnClickListener {
            // The listener captures the show bound at this moment. Its id goes under "tv_show_id",
            // which TVShowDetailsActivity reads with -1 as the missing value.
            val intent = Intent(context, TVShowDetailsActivity::class.java)
            intent.putExtra("tv_show_id", tvShow.id)
            context.startActivity(intent)
        }
    }

    class TVShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val posterImageView: ImageView = itemView.findViewById(R.id.posterImageView)
        val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        val releaseDateTextView: TextView = itemView.findViewById(R.id.releaseDateTextView)
    }

    class TVShowDiffCallback : DiffUtil.ItemCallback<TvShow>() {
        override fun areItemsTheSame(oldItem: TvShow, newItem: TvShow): Boolean {
            // Identity is the id alone, so a show whose other fields changed is rebound in place
            // instead of removed and reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: TvShow, newItem: TvShow): Boolean {
            // Uses TvShow's equals. When it reports a difference for the same id, the row is
            // rebound.
            return oldItem == newItem
        }
    }
}
