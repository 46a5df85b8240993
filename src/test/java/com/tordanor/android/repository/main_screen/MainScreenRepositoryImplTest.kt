/*
 * Checks the main screen repository's rows against the server's seed. Banners are resolved to the
 * content they open per platform, and favourites added through the VOD and TV repositories appear
 * in their rows. A show stays in continue watching until its episode is reported finished, and the
 * other rows come from their repositories. Each test gets a fresh server, so the rows start from
 * the seed.
 */
package com.tordanor.android.repository.main_screen

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.vod.VodProgressDto
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MainScreenRepositoryImplTest {
    private val home = HomeRepositories()
    private val repository = home.repository

    @After
    fun stop() = home.close()

    @Test
    fun bannersOfThePlatformCarryTheItemsTheyOpen() = runBlocking {
        // On "stb" the four banners open a show, a movie, a channel and a TV category, in that
        // order.
        val box = repository.getBanners("stb").data!!
        assertEquals(listOf(1, 2, 3, 4), box.map { it.id })
        val items = box.map { it.content }
        assertEquals(201, (items[0] as TvShow).id)
        assertEquals("Night Train", (items[1] as Movie).name)
        assertEquals("News 24", (items[2] as ChannelItem).name)
        assertEquals("Sports", (items[3] as TvCategory).name)

        // On "android" the last banner is an external link, so it has no content.
        val external = repository.getBanners("android").data!!.last()
        assertEquals(5 to "https://example.com/app", external.id to external.link)
        assertNull(external.content)
    }

    @Test
    fun favouriteRowsShowWhatTheAccountAdded() = runBlocking {
        // The seed holds no favourite movies, so the row starts empty.
        assertEquals(emptyList<Movie>(), repository.getFavoriteMovies().data)
        home.vodRepository.updateFavoriteWatchedState(Movie(106), true, null, false)
        home.vodRepository.addRemoveToFavoriteTvShow(TvShow(203, isFavorite = true), false)
        // Channel 6 is favourited through the TV repository, which shares the session.
        home.tvRepository.updateChannelFavoritesState(6, true)

        assertEquals(listOf(106), repository.getFavoriteMovies().data!!.map { it.id })
        assertEquals(listOf(203), repository.getFavoriteTvShows().data!!.map { it.id })
        assertEquals(listOf(6), repository.getFavoritesForTvChannels().data!!.map { it.id })
    }

    @Test
    fun aShowStaysInContinueWatchingUntilItsEpisodeIsFinished() = runBlocking {
        assertEquals(emptyList<Any>(), repository.getVodContinueWatchingV2().data)
        val show = TvShow(203, isWithSeason = false)
        val episode = TvShowEpisode(409)
        // With a null fourth argument and progress below its length, the episode's show enters the
        // row.
        home.vodRepository.updateWatchedProgressData(episode, null, show, null, VodProgressDto(600_000, 200_000, 1L))

        val row = repository.getVodContinueWatchingV2().data!!
        // The row holds the show itself, 203 "Paper Boats", not the episode.
        assertEquals("Paper Boats", (row.single() as TvShow).name)

        // With the fourth argument true and both progress values equal, the show leaves the row.
        home.vodRepository.updateWatchedProgressData(episode, null, show, true, VodProgressDto(600_000, 600_000, 2L))
        assertEquals(emptyList<Any>(), repository.getVodContinueWatchingV2().data)
    }

    @Test
    fun contentRowsComeFromTheirRepositories() = runBlocking {
        assertEquals(listOf(101, 106, 109), repository.getRecommendedMovies().data!!.map { it.id })
        assertEquals(12, repository.getLastAddedMovies().data!!.size)
        assertEquals(listOf(1, 9, 12), repository.getCarouselFeaturedTvList().data!!.map { it.id })
        // The numbered categories come first and category 0 last.
        assertEquals(listOf(1, 2, 3, 4, 0), repository.getTvAllCategory().map { it.id })
        // The three live events (3, 1, 2) come before the three soon ones; the ended events 7 and
        // 8 are left out.
        assertEquals(listOf(3, 1, 2, 4, 5, 6), repository.getLiveEvents().data!!.map { it.id })
        val bundles = repository.getBundles(BaseRequestModel(0, 20, "updatedTime", "desc"), SourceDataType.MovieBundleType()).data!!
        assertEquals(listOf("Heist Night"), bundles.map { it.name })
    }
}
