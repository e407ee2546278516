/*
 * Wraps VideoResult entries and serves as the videos field of TvShowDetails.
 */
package com.tellaren.nextflick.api

data class Videos(
    val results: List<VideoResult>
)
