/*
 * Shows actors as rows with a name and a profile photo, and opens the actor details screen when a
 * row is tapped. Lists given to submitList are diffed by ActorDiffCallback, which matches rows by
 * actor id and then compares whole objects to decide whether a row must be rebound. Each bind
 * loads the photo through Glide, with the placeholder drawable shown while loading and on failure.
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
import com.tellaren.nextflick.api.Actor

class ActorAdapter(private val context: Context) :
    ListAdapter<Actor, ActorAdapter.ActorViewHolder>(ActorDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_actor, parent, false)
        return ActorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActorViewHolder, position: Int) {
        val actor = getItem(position)
        holder.nameTextView.text = actor.name
        val imageUrl = "https://image.tmdb.org/t/p/w500${actor.profile_path}"
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
            .into(holder.profileImageView)

        // The listener is set on every bind so that a recycled row opens the actor it now shows,
        // not the one it showed before. "actor_id" is the key ActorDetailsActivity reads.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ActorDetailsActivity::class.java)
            intent.putExtra("actor_id", actor.id)
            context.startActivity(intent)
        }
    }

    class ActorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImageView: ImageView = itemView.findViewById(R.id.profileImageView)
        val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
    }

    class ActorDiffCallback : DiffUtil.ItemCallback<Actor>() {
        override fun areItemsTheSame(oldItem: Actor, newItem: Actor): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Actor, newItem: Actor): Boolean {
            return oldItem == newItem
        }
    }
}
