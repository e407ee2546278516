/*
 * Retrofit interface whose methods return unstarted Calls, resolved against the base URL of the
 * Retrofit that builds it; api_key and query are sent as query parameters.
 */
package com.tellaren.nextflick.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB API v3 calls; details requests append their credits and videos in the same response.
 */
interface MovieApiService {
    @GET("movie/{id}?append_to_response=credits,videos")
    fun getMovieDetails(@Path("id") movieId: Int, @Query("api_key") apiKey: String): Call<MovieDetails>

    @GET("tv/{id}?append_to_response=credits,videos")
    fun getTvShowDetails(@Path("id") id: Int, @Query("api_key") apiKey: String): Call<TvShowDetails>

    /**
     * Same endpoint as getActorTVDetails; only the appended credits list and the body type differ.
     */
    @GET("person/{id}?append_to_response=movie_credits")
    fun getActorDetails(@Path("id") id: Int, @Query("api_key") apiKey: String): Call<ActorDetails>

    @GET("person/{id}?append_to_response=tv_credits")
    fun getActorTVDetails(@Path("id") id: Int, @Query("api_key") apiKey: String): Call<ActorTVDetails>

    /**
     * Search calls take the key first, then the raw term, which Retrofit URL-encodes.
     */
    @GET("search/movie")
    fun searchMovies(@Query("api_key") apiKey: String, @Query("query") query: String): Call<MovieResponse>

    @GET("search/tv")
    fun searchTvShows(@Query("api_key") apiKey: String, @Query("query") query: String): Call<TVShowResponse>

    @GET("search/person")
    fun searchActors(@Query("api_key") apiKey: String, @Query("query") query: String): Call<ActorResponse>
}
