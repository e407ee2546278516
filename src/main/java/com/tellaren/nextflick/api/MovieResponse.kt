/*
 * Holds one page of movies together with the current page and the total page count.
 */
package com.tellaren.nextflick.api

data class MovieResponse(
    val page: Int,
    val total_pages: Int,
    val results: List<Movie>
)
