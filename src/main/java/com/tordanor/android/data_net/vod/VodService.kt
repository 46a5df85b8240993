/*
 * Declares the Retrofit endpoints for movies and TV shows under api/, along with the small body
 * and response classes they use. Retrofit builds the implementation from these annotations, and
 * VodApiImpl calls it and wraps each Response in a DataResult. Ids go into path segments. List
 * calls take page and size either as @Query parameters or inside a @QueryMap. State changes are
 * POSTs whose body is FavoriteBody or EpisodeStateBody.
 */
package com.tordanor.android.data_net.vod

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The operator API's movie and TV show calls. Lists are paged: page is 0-based. */
interface VodService {
    /**
     * The map is sent exactly as given, so the caller decides every key.
     */
    @GET("api/movies")
    suspend fun getMovies(@QueryMap query: Map<String, String>): Response<Content<Movie>>

    @GET("api/movies/categories")
    suspend fun getMovieCategories(): Response<MutableList<MovieCategory>>

    @GET("api/movies/ids")
    suspend fun getMovieIds(): Response<List<Movie>>

    @GET("api/movies/{id}")
    suspend fun getMovie(@Path("id") id: Int): Response<Movie>

    /**
     * Returns a StreamUrl whose playbackUrl is nullable, so callers must handle a missing URL.
     */
    @GET("api/movies/{id}/url")
    suspend fun getMovieUrl(@Path("id") id: Int): Response<StreamUrl>

    @GET("api/movies/{id}/trailer")
    suspend fun getMovieTrailerUrl(@Path("id") id: Int): Response<StreamUrl>

    /**
     * The favourite and watched flags travel together in one body.
     */
    @POST("api/movies/{id}/favorite")
    suspend fun setMovieFavorite(@Path("id") id: Int, @Body body: FavoriteBody): Response<Unit>

    /**
     * library and purchased are separate Boolean filters, sent as true or false.
     */
    @GET("api/library/movies")
    suspend fun getLibraryMovies(@Query("page") page: Int, @Query("size") size: Int, @Query("library") library: Boolean, @Query("purchased") purchased: Boolean): Response<Content<Movie>>

    @GET("api/bundles/{id}/movies")
    suspend fun getBundleMovies(@Path("id") bundleId: Int, @Query("page") page: Int, @Query("size") size: Int): Response<Content<Movie>>

    /**
     * All paging, search, sort, category and favourite parameters arrive through the one map.
     */
    @GET("api/tv-shows")
    suspend fun getTvShows(@QueryMap query: Map<String, String>): Response<Content<TvShow>>

    @GET("api/tv-shows/categories")
    suspend fun getTvShowCategories(): Response<MutableList<TvShowCategory>>

    @GET("api/tv-shows/{id}")
    suspend fun getTvShow(@Path("id") id: Int): Response<TvShow>

    @GET("api/tv-shows/{id}/seasons")
    suspend fun getSeasons(@Path("id") tvShowId: Int, @QueryMap query: Map<String, String>): Response<Content<TvShowSeason>>

    /**
     * The URL has two path segments, show id first and then season id.
     */
    @GET("api/tv-shows/{id}/seasons/{seasonId}")
    suspend fun getSeason(@Path("id") tvShowId: Int, @Path("seasonId") seasonId: Int): Response<TvShowSeason>

    @GET("api/tv-shows/{id}/episodes")
    suspend fun getEpisodes(@Path("id") tvShowId: Int, @QueryMap query: Map<String, String>): Response<Content<TvShowEpisode>>

    @GET("api/tv-shows/{id}/episodes/{episodeId}")
    suspend fun getEpisode(@Path("id") tvShowId: Int, @Path("episodeId") episodeId: Int, @Query("seasonId") seasonId: Int?): Response<TvShowEpisode>

    @GET("api/tv-shows/{id}/episodes/{episodeId}/url")
    suspend fun getEpisodeUrl(@Path("id") tvShowId: Int, @Path("episodeId") episodeId: Int, @Query("seasonId") seasonId: Int?): Response<StreamUrl>

    @GET("api/tv-shows/{id}/trailer")
    suspend fun getTvShowTrailerUrl(@Path("id") tvShowId: Int): Response<StreamUrl>

    @POST("api/tv-shows/{id}/favorite")
    suspend fun setTvShowFavorite(@Path("id") id: Int, @Body body: FavoriteBody): Response<Unit>

    /**
     * Progress and watched marks use separate endpoints that share EpisodeStateBody, and each call
     * fills only its own field.
     */
    @POST("api/tv-shows/{id}/episodes/{episodeId}/progress")
    suspend fun setEpisodeProgress(@Path("id") tvShowId: Int, @Path("episodeId") episodeId: Int, @Body body: EpisodeStateBody): Response<Unit>

    @POST("api/tv-shows/{id}/episodes/{episodeId}/watched")
    suspend fun setEpisodeWatched(@Path("id") tvShowId: Int, @Path("episodeId") episodeId: Int, @Body body: EpisodeStateBody): Response<Unit>

    @GET("api/library/tv-shows")
    suspend fun getLibraryTvShows(@Query("page") page: Int, @Query("size") size: Int, @Query("library") library: Boolean, @Query("purchased") purchased: Boolean): Response<Content<TvShow>>

    /**
     * Unlike the other lists, this call takes fixed page and size parameters rather than a map.
     */
    @GET("api/bundles/{id}/tv-shows")
    suspend fun getBundleTvShows(@Path("id") bundleId: Int, @Query("page") page: Int, @Query("size") size: Int): Response<Content<TvShow>>
}

/** The server's answer to a stream request. */
data class StreamUrl(val playbackUrl: String? = null, val id: Int = 0)

/**
 * isWatched defaults to null, so TV show favourite calls build the body with only isFavorite.
 */
data class FavoriteBody(val isFavorite: Boolean, val isWatched: Boolean? = null)

/** An episode's watch state: position (ms) for progress, isWithSeason for the watched mark. */
data class EpisodeStateBody(val seasonId: Int?, val position: Int? = null, val isWithSeason: Boolean? = null)
