/*
 * Full TV show record that embeds its TvCredits cast list and its Videos list alongside the
 * summary fields.
 */
package com.tellaren.nextflick.api

data class TvShowDetails(
    val id: Int,
    val name: String,
    val first_air_date: String?,
    val overview: String,
    val poster_path: String?,
    val credits: TvCredits,
    val videos: Videos
)
