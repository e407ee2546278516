/*
 * One video entry with a key, name, site and type, each a non-null string.
 */
package com.tellaren.nextflick.api

data class VideoResult(
    val key: String,
    val name: String,
    val site: String,
    val type: String
)
