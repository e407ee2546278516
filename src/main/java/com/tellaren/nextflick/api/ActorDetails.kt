/*
 * Holds an actor's profile fields plus movie_credits, whose cast list gives the Movie entries for
 * that actor.
 */
package com.tellaren.nextflick.api

data class ActorDetails(
    val id: Int,
    val name: String,
    val profile_path: String?,
    val known_for_department: String,
    val biography: String?,
    val birthday: String?,
    val place_of_birth: String?,
    val movie_credits: MovieCredits
)
