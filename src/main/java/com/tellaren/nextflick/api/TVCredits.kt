package com.tellaren.nextflick.api

/**
 * Its cast holds TvShow entries, not people, unlike TvCredits, whose cast holds TvCast.
 */
data class TVCredits(
    val cast: List<TvShow>
)
