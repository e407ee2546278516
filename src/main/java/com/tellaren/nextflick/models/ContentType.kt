/*
 * Tells movies apart from TV shows in the LibraryMovie model.
 */
package com.tellaren.nextflick.models

enum class ContentType {
    MOVIE,
    TV_SHOW
}
