/*
 * Checks the rows of the set-top-box my list view model against the server's data. Movie 106 is
 * favourited in the test, while purchases 104 and 202 come with the seeded account. A
 * HomeRepositories is built for each test and closed afterwards.
 */
package com.tordanor.android.my_list_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StbMyListViewModelTest {
    /**
     * JUnit makes a new instance per test, so each test starts and signs in its own server.
     */
    private val home = HomeRepositories()

    @After
    fun tearDown() = home.close()

    @Test
    fun theViewModelShowsTheAccountsFavouritesAndPurchases() {
        // Installed after HomeRepositories' own default config, so these flags are the ones in
        // force when the view model loads.
        installTestAppConfig("isTvBox" to true, "isMoviesEnable" to true, "isTvShowEnable" to true)
        runBlocking { home.vodRepository.updateFavoriteWatchedState(Movie(106), true, null, false) }
        val viewModel = StbMyListViewModel(MyListUseCase(RecordingBrain(), MyListRepositoryImpl(home.repository)))

        // Starts loading; the state only becomes Content after the use case has fetched every row.
        viewModel.onCreateLogic()
        awaitUntil { viewModel.uiState.value is MyListUiStateMain.Content }

        // Maps each row's type to its child ids; a row with null children fails the test through
        // !!, and a repeated type keeps only its last row.
        val rows = (viewModel.uiState.value as MyListUiStateMain.Content).data.associate { it.type to it.children!!.map { item -> item.id } }
        assertEquals(listOf(106), rows[SourceDataType.MoviesFavoriteType])
        // Neither purchase is made in the test; both come with the seeded account.
        assertEquals(listOf(104), rows[SourceDataType.MoviePurchasedType])
        assertEquals(listOf(202), rows[SourceDataType.TvShowPurchasedType])
    }
}
