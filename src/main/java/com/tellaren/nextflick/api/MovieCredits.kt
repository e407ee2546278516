/*
 * Wraps the list of Movie entries held in an actor's movie_credits.
 */
package com.tellaren.nextflick.api

data class MovieCredits(
    val cast: List<Movie>
)
