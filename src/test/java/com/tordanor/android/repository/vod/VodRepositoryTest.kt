/*
 * Checks the VOD repository against the demo account on a StubServer: categories, paged lists and
 * their cache, favourites, episode progress, show seasons and episodes, purchases, stream URLs and
 * the featured row. Writes are confirmed by building a second repository through
 * stub.vodRepository(), whose caches are empty, so the value must come from the server. options()
 * and request() fill the paging and show request models, leaving only the varied fields to each
 * test.
 */
package com.tordanor.android.repository.vod

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.domain.vod.VodProgressDto
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

@Suppress("UNCHECKED_CAST")
class VodRepositoryTest {
    private val stub = SignedInServer()
    private val repository = stub.vodRepository()

    @After
    fun stop() = stub.close()

    /**
     * Uses a fixed key and Movie paging; only the source type, the category and the page bounds
     * vary.
     */
    private fun options(type: SourceDataType, categoryId: Int = 0, page: Int = 0, size: Int = 20) =
        DefaultRequestOptions(1, categoryId, SearchData(""), type, PagingRequestType.Movie, "key", page, size)

    /**
     * Twenty items from offset zero with no search text, sorted by the given field and order; by
     * default that is newest update first.
     */
    private fun request(categoryId: Int = 0, sortBy: String = "updatedTime", order: String = "desc") =
        TvShowRequestModel(20, 0, SearchData(""), TvShowSort(sortBy, order), categoryId)

    @Test
    fun categoriesFollowTheAppsOwnRowsAndListTheirMovies() = runBlocking {
        // The app's own Last Added row is passed in and stays first, with the server's categories
        // after it.
        val categories = repository.getMovieCategoryList(arrayListOf(MovieCategory(0, "Last Added"))).data as List<MovieCategory>
        assertEquals(listOf("Last Added", "Action", "Comedy", "Documentary"), categories.map { it.name })

        val comedies = repository.getMovies(options(SourceDataType.DefaultType, categoryId = 2)).data!!
        assertEquals(listOf(105, 106, 107, 108), comedies.map { it.id })
    }

    @Test
    fun aPageIsRequestedOnceThenServedFromTheCache() = runBlocking {
        // Page 1 with size 5 is the second page: items six to ten of twelve, ids 106 to 110, and
        // not the last page since ten is below twelve.
        val page = repository.getMovieList(1, "5", 0, SearchData(""), false).data as Content<Movie>
        assertEquals(listOf(106, 107, 108, 109, 110), page.content!!.map { it.id })
        assertEquals(1, page.number)
        assertEquals(12, page.totalElements)
        assertEquals(false, page.last)

        // With the server stopped the same page still succeeds, so it came from the cache; a
        // search with other text was never cached and fails as a network error.
        stub.close()
        assertEquals(RequestStatus.SUCCESS, repository.getMovieList(1, "5", 0, SearchData(""), false).requestStatus)
        val search = repository.getMovieList(1, "5", 0, SearchData("night"), false)
        assertEquals(InternalErrorResult.NETWORK_ERROR, (search.requestStatus as RequestStatus.ERROR).internalError)
    }

    @Test
    fun aFavouriteIsStoredForTheAccountAndReadBack() = runBlocking {
        // Marking 106 as a favourite updates the movie object already held in the cache, which is
        // why the earlier reference shows the flag.
        val cached = repository.getMovies(options(SourceDataType.DefaultType, categoryId = 2)).data!!.first { it.id == 106 }
        repository.updateFavoriteWatchedState(Movie(106), true, null, false)
        assertTrue(cached.isFavorite)

        // A new repository with empty caches lists 106 as a favourite, so the flag was stored on
        // the server for the account.
        val favorites = stub.vodRepository().getMovies(options(SourceDataType.MoviesFavoriteType)).data!!
        assertEquals(listOf(106), favorites.map { it.id })
        assertTrue(favorites.single().isFavorite)

        repository.addRemoveToFavoriteTvShow(TvShow(203, isFavorite = true), false)
        // The show favourite is read back the same way, through a new repository asking for
        // favourites only.
        val shows = stub.vodRepository().getTvShows(request().copy(isFavorite = true)).data as Content<TvShow>
        assertEquals(listOf(203), shows.content!!.map { it.id })
    }

    @Test
    fun episodeProgressIsSavedForTheAccount() = runBlocking {
        val show = repository.updateSingleTvShowById(201).data as TvShow
        // Seasons are sorted by sortOrder ascending, so first() is the first season.
        val season = (repository.getTvShowSeasons(201, request(sortBy = "sortOrder", order = "asc")).data as Content<TvShowSeason>).content!!.first()
        val episodes = repository.getTvShowEpisodes(201, request(), season.id).data as Content<TvShowEpisode>
        val episode = episodes.content!!.first { it.id == 402 }

        // A position of 600000 in a 1500000 episode: the episode object takes the position at
        // once, and a new repository reads it back from the server.
        repository.updateWatchedProgressData(episode, season, show, null, VodProgressDto(1_500_000, 600_000, 1L))
        assertEquals(600_000L, episode.latestPosition)
        val stored = stub.vodRepository().getTvShowEpisodes(201, request(), season.id).data as Content<TvShowEpisode>
        assertEquals(600_000L, stored.content!!.first { it.id == 402 }.latestPosition)

        // A finished episode is marked watched and starts from the beginning next time.
        repository.updateWatchedProgressData(episode, season, show, true, VodProgressDto(1_500_000, 1_500_000, 2L))
        assertEquals(0L, episode.latestPosition)
        // The watched flag is read back through a new repository, so it came from the server.
        val watched = stub.vodRepository().getTvShowEpisodes(201, request(), season.id).data as Content<TvShowEpisode>
        assertEquals(true, watched.content!!.first { it.id == 402 }.watched)
    }

    @Test
    fun showsListTheirSeasonsAndEpisodes() = runBlocking {
        val drama = repository.getTvShows(request(categoryId = 21)).data as Content<TvShow>
        // Category 21 sorted by update time, newest first, puts 202 before 201.
        assertEquals(listOf(202, 201), drama.content!!.map { it.id })

        val seasons = repository.getTvShowSeasons(201, request(sortBy = "sortOrder", order = "asc")).data as Content<TvShowSeason>
        assertEquals(listOf(1, 2), seasons.content!!.map { it.displayNumber })
        // Season 302 holds 404 and 405; show 203 has no seasons, so a null season id lists its
        // episodes directly.
        val secondSeason = repository.getTvShowEpisodes(201, request(order = "asc"), 302).data as Content<TvShowEpisode>
        assertEquals(listOf(404, 405), secondSeason.content!!.map { it.id })
        val withoutSeasons = repository.getTvShowEpisodes(203, request(order = "asc"), null).data as Content<TvShowEpisode>
        assertEquals(listOf(408, 409, 410), withoutSeasons.content!!.map { it.id })
    }

    @Test
    fun theLibraryHoldsTheAccountsPurchases() = runBlocking {
        // Both lists come from the account's library: the bought movie carries BOUGHT, and the
        // rented one a rental end time.
        val bought = repository.getPurchasedRentedMovies(options(SourceDataType.MoviePurchasedType)).data!!
        assertEquals(listOf(104), bought.map { it.id })
        assertEquals(PurchaseType.BOUGHT, bought.single().purchaseInfo?.contentPurchaseType)

        val rented = repository.getPurchasedRentedMovies(options(SourceDataType.MovieRentedType)).data!!
        assertEquals(listOf(103), rented.map { it.id })
        assertNotNull(rented.single().purchaseInfo?.rentedUntil)
    }

    @Test
    fun streamsAreGivenOnlyForPlayableItems() = runBlocking {
        val url = repository.getMovieUrl(101).data!!
        // The URL is fetched over HTTP, and its body begins with the HLS playlist header.
        assertTrue(URL(url.playbackUrl).readText().startsWith("#EXTM3U"))
        assertNotNull(repository.getMovieTrailerUrl(102).data?.playbackUrl)
        assertNotNull(repository.getTvShowEpisodeUrl(202, 406, 303).data?.playbackUrl)

        // Movie 102 gives a trailer but no stream, and movie 112 fails with the geo-block kind.
        assertTrue(repository.getMovieUrl(102).requestStatus is RequestStatus.ERROR)
        val blocked = repository.getMovieUrl(112).requestStatus as RequestStatus.ERROR
        assertEquals(InternalErrorResult.GEO_BLOCK_CONTENT_ERROR, blocked.internalError)
    }

    @Test
    fun theFeaturedRowIsTheCarouselsMovies() = runBlocking {
        // Featured is on through the preferences set in SignedInServer; category -2 asks for the
        // featured row, which lists the carousel's movies 101 and 105.
        assertTrue(repository.isFeaturesAvailableForModulePageMovie())
        val featured = repository.getMovieList(0, "20", -2, SearchData(""), false).data as Content<Movie>
        assertEquals(listOf(101, 105), featured.content!!.map { it.id })
        assertFalse(repository.isFeaturedCarouselEmpty())
    }
}
