/*
 * Binds a list of cast entries, either the movie type Cast or the TV type TvCast, into rows
 * showing a name and a Glide-loaded photo. A tapped row reports that person's id through
 * onActorClick. Unlike a diffing list adapter, it keeps the list in a plain field and replaces it
 * wholesale through updateData.
 */
package com.tellaren.nextflick

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tellaren.nextflick.api.Cast
import com.tellaren.nextflick.api.TvCast

class CastAdapter<T>(
    private val context: Context,
    private var castList: List<T>,
    private val onActorClick: (Int) -> Unit
) : RecyclerView.Adapter<CastAdapter.CastViewHolder>() {

    // Method to update the data in the adapter
    fun updateData(newCastList: List<T>) {
        castList = newCastList
        // notifyDataSetChanged rebinds every visible row, since no per-item change is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cast, parent, false)
        return CastViewHolder(view)
    }

    override fun onBindViewHolder(holder: CastViewHolder, position: Int) {
        // T is unconstrained, so the branch is chosen at bind time from each item's runtime class.
        // An item of any other type throws when its row is bound.
        when (val item = castList[position]) {
            is Cast -> {  // Handle movie cast
                holder.nameTextView.text = item.name
                val imageUrl = "https://image.tmdb.org/t/p/w500${item.profile_path}"
                Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_image)
                    .error(R.drawable.placeholder_image)
                    .into(holder.profileImageView)

                // Replaced on each bind, so a recycled row reports the id of the entry it now
                // holds.
                holder.itemView.setOnClickListener {
                    onActorClick(item.id)
                }
            }
            is TvCast -> {  // Handle TV show cast
                holder.nameTextView.text = item.name
                val imageUrl = "https://image.tmdb.org/t/p/w500${item.profile_path}"
                Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_image)
                    .error(R.drawable.placeholder_image)
                    .into(holder.profileImageView)

                holder.itemView.setOnClickListener {
                    onActorClick(item.id)
                }
            }
            else -> throw IllegalArgumentException("Unsupported cast type")
        }
    }

    override fun getItemCount(): Int = castList.size

    /**
     * The views are looked up once when the row is inflated and reused on every bind.
     */
    class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImageView: ImageView = itemView.findViewById(R.id.profileImageView)
        val nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
    }
}
