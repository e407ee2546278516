/*
 * Tells a movie from a TV show for library_items rows.
 */
package com.tellaren.nextflick.database

enum class ContentType {
    MOVIE,
    TV_SHOW
}
