/*
 * One video entry described by a key, a name, a hosting site and a type.
 */
package com.tellaren.nextflick.api

data class TvVideoResult(
    val key: String,
    val name: String,
    val site: String,
    val type: String
)
