/*
 * Holds a movie's id, title and overview; release_date and poster_path may be null.
 */
package com.tellaren.nextflick.api

data class Movie(
    val id: Int,
    val title: String,
    val release_date: String?,
    val overview: String,
    val poster_path: String?
)
