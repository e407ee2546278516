/*
 * Row of library_items keyed by id, with a changeable reminder flag and an enum telling movie from
 * show.
 */
package com.tellaren.nextflick.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "library_items")
data class LibraryItemEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val posterPath: String?,
    val releaseDate: String,
    var isReminderEnabled: Boolean, // Tracks reminder status
    val type: ContentType
)
