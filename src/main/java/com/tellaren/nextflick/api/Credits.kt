/*
 * Wraps the Cast list held in a movie's credits field.
 */
package com.tellaren.nextflick.api

data class Credits(val cast: List<Cast>)
