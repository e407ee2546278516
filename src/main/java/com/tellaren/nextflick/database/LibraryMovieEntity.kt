/*
 * Row of library_movies keyed by id; the reminder defaults to off and type is kept as plain text.
 */
package com.tellaren.nextflick.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "library_movies")
data class LibraryMovieEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val releaseDate: String,
    val posterPath: String?,
    var isReminderEnabled: Boolean = false,
    val type: String
)
