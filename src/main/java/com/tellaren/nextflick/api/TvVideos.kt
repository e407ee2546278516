/*
 * Wraps a list of VideoResult entries under a single results field, in the same shape as Videos.
 */
package com.tellaren.nextflick.api

data class TvVideos(
    val results: List<VideoResult>
)
