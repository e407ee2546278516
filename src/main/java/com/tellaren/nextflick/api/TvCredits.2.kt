package com.tellaren.nextflick.api

/**
 * This name differs from TVCredits only by letter case, and its cast holds people.
 */
data class TvCredits(
    val cast: List<TvCast>
)
