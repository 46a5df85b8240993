/*
 * Checks the my list library rows, built over the main screen repository, for each kind of
 * purchase made by the signed-in demo account.
 */
package com.tordanor.android.repository.my_list

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.repository.main_screen.HomeRepositories
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MyListRepositoryImplTest {
    private val home = HomeRepositories()
    private val repository = MyListRepositoryImpl(home.repository)

    @After
    fun stop() = home.close()

    @Test
    fun libraryRowsHoldWhatTheAccountBought() = runBlocking {
        // The demo account owns movie 104 and show 202 from the start; it buys a channel and an event.
        home.session.server.accounts.first { it.username == "demo" }.buy("channel", 4)
        // Bought through the purchase endpoint with the session.
        home.session.buy("api/live-events/2")
        // Each row is capped at the home page row size from config.
        val count = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW

        val movies = repository.getLibraryItemsForMovies(count, true, true, SourceDataType.MoviePurchasedType).data!!
        assertEquals(listOf(104 to PurchaseType.BOUGHT), movies.map { it.id to it.purchaseInfo?.contentPurchaseType })
        // Movie 103 is rented in the seed and shows in the rented row, not the purchased one.
        assertEquals(listOf(103), repository.getLibraryItemsForMovies(count, true, true, SourceDataType.MovieRentedType).data!!.map { it.id })
        assertEquals(listOf(202), repository.getLibraryItemsForTvShows(count, true, true, SourceDataType.TvShowPurchasedType).data!!.map { it.id })
        assertEquals(listOf(4), repository.getLibraryItemsForChannels(count, true, true, SourceDataType.TvPurchasedType).data!!.map { it.id })
        // Only the bought event 2 is listed; event 1 plays free but isn't in the library.
        assertEquals(listOf(2), repository.getLiveEvents().data!!.map { it.id })
    }
}
