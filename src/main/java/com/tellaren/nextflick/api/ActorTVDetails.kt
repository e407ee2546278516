/*
 * Pairs an actor's id and name with tv_credits, which may be null.
 */
package com.tellaren.nextflick.api

data class ActorTVDetails(
    val id: Int,
    val name: String,
    val tv_credits: TVCredits?
)
