/*
 * Lazily creates one shared Retrofit MovieApiService that decodes JSON with Gson.
 */
package com.tellaren.nextflick.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val BASE_URL = "https://api.themoviedb.org/3/"

    val movieApiService: MovieApiService by lazy {
        // A set tmdb.base.url system property overrides BASE_URL.
        Retrofit.Builder()
            .baseUrl(System.getProperty("tmdb.base.url") ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MovieApiService::class.java)
    }
}
