/*
 * Holds a movie's core fields plus its nested credits and videos objects.
 */
package com.tellaren.nextflick.api

data class MovieDetails(
    val id: Int,
    val title: String,
    val release_date: String?,
    val overview: String,
    val poster_path: String?,
    val credits: Credits,
    val videos: Videos
)
