/*
 * Holds one actor's id, name and a profile_path that may be null.
 */
package com.tellaren.nextflick.api

data class Actor(
    val id: Int,
    val name: String,
    val profile_path: String?
)
