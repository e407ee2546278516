/*
 * Holds one page of Actor results along with the overall result and page totals.
 */
package com.tellaren.nextflick.api

data class ActorResponse(
    val results: List<Actor>,
    val total_results: Int,
    val total_pages: Int
)
