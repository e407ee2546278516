/*
 * Two cast wrappers: TVCredits lists TvShow entries, while TvCredits lists TvCast people.
 */
package com.tellaren.nextflick.api

data class TVCredits(
    val cast: List<TvShow>
)

data class TvCredits(
    val cast: List<TvCast>
)
