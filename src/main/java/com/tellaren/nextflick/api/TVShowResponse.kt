/*
 * Holds one page of TV shows plus page, page-count and result totals for paging.
 */
package com.tellaren.nextflick.api

data class TVShowResponse(
    val page: Int,
    val results: List<TvShow>,
    val total_pages: Int,
    val total_results: Int
)
