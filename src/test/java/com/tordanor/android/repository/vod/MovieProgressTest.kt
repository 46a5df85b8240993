/*
 * Saves VOD progress through the repository into a real SQLite store under Robolectric and reads
 * it back. It checks the split into continue watching and fully watched, and that the content
 * check prunes movies the server no longer offers. The repository comes from SignedInServer with
 * this device store passed in.
 */
package com.tordanor.android.repository.vod

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Movie progress is kept on the device (SQLite), so this one runs under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@Suppress("UNCHECKED_CAST")
class MovieProgressTest {
    private val stub = SignedInServer()
    private val db = VodDbSourceImpl(RuntimeEnvironment.getApplication())
    private val repository = stub.vodRepository(db)

    @After
    fun stop() = stub.close()

    @Test
    fun progressIsSavedAndSplitIntoContinueWatchingAndWatched() = runBlocking {
        // Movie 105's position equals its duration, so it counts as watched instead of continuing;
        // movie 999 is one the server does not offer.
        repository.updateMovieWatchedData(Movie(101, "Night Train", latestPosition = 1_800_000, videoDuration = 6_060_000, watched_date = 2))
        repository.updateMovieWatchedData(Movie(105, "Second Helping", latestPosition = 5_340_000, videoDuration = 5_340_000, watched_date = 1))
        repository.updateMovieWatchedData(Movie(999, "Gone", latestPosition = 60_000, videoDuration = 90_000, watched_date = 3))

        assertEquals(1_800_000L, repository.refreshMovieFromDB(Movie(101)).latestPosition)
        val continuing = repository.getMovieList(0, 20, 0, SearchData(""), SourceDataType.MoviesContinueWatchingType).data as Content<Movie>
        // Continue watching is ordered by watched_date, highest first: 999 (3) comes before 101
        // (2), and finished 105 is left out.
        assertEquals(listOf(999, 101), continuing.content!!.map { it.id })
        assertEquals(listOf(105), db.getWatchedMovies(20).map { it.id })

        // The content check drops stored movies the server no longer offers.
        repository.updateMoviesContent()
        assertEquals(listOf(101, 105), db.getAllVodsFromDb().map { it.id }.sorted())
    }
}
