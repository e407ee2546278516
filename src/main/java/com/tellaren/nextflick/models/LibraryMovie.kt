/*
 * App-side library entry whose type is a ContentType value, not text.
 */
package com.tellaren.nextflick.models

data class LibraryMovie(
    val id: Int,
    val title: String,
    val releaseDate: String,
    val posterPath: String?,
    var isReminderEnabled: Boolean,
    val type: ContentType,

)
