/*
 * One cast member with a numeric id, a name and an optional profile image path.
 */
package com.tellaren.nextflick.api

data class TvCast(
    val id: Int,
    val name: String,
    val profile_path: String?
)
