/*
 * Summary of a TV show, where the air date and poster path may be null.
 */
package com.tellaren.nextflick.api

data class TvShow(
    val id: Int,
    val name: String,
    val first_air_date: String?,
    val overview: String,
    val poster_path: String?
)
