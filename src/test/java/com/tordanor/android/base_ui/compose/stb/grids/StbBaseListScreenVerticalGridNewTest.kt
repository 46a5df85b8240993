/*
 * Loads movie pages from the stub server into a PagingSourceImpl, waits until at least two movies
 * are present, then composes StbBaseListScreenVerticalGridNew with the second movie as the first
 * selected item. Each card is drawn as a plain Text of the movie name, so nodes can be found by
 * name. An OK down and up on the root must then open exactly that preselected movie, which shows
 * that the initial selection sets both the focus and the click target. The stub server is closed
 * after each test.
 */
package com.tordanor.android.base_ui.compose.stb.grids

import androidx.activity.ComponentActivity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.base_core.installTestAppConfig
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenVerticalGridNew
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.repository.vod.SignedInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** The STB list screen's grid over the stub server's movies, page by page. */
@RunWith(RobolectricTestRunner::class)
class StbBaseListScreenVerticalGridNewTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Signed-in stub server whose repository serves the movies; it is closed in stop().
     */
    private val stub = SignedInServer()

    @After
    fun stop() = stub.close()

    @Test
    fun theSelectedMovieTakesTheFocusAndOkOpensIt() {
        val repository = stub.vodRepository()
        // Paging key for the movie request type with an empty search string; the same key goes
        // into the request options below.
        val key = formDefaultPagingKey("0", PagingRequestType.Movie.toString(), "", SourceDataType.DefaultType)
        // Request options carry the empty search data, the default source type, the movie request
        // type and the key.
        val options = DefaultRequestOptions(1, 0, SearchData(""), SourceDataType.DefaultType, PagingRequestType.Movie, key)
        // The engine calls the repository's getMovies for each page request; the source is told
        // its items are of class Movie.
        val source = PagingSourceImpl(
            DefaultPagingRequestEngine<Movie>(options, { request, _ -> repository.getMovies(request) }),
            DefaultPagingOptions(4), Movie::class.java,
        )
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        dimens = formMobileDimension(1920f, 1f)
        // Starts the first load; waitUntil polls for up to 45 seconds until two movies are in,
        // since movies[1] is the initial selection.
        source.doInit()
        compose.waitUntil(45_000) { source.getDataList().size >= 2 }
        // Snapshot of the loaded list; indices 0 and 1 are used below.
        val movies = source.getDataList()
        val opened = mutableListOf<Movie>()
        compose.setContent {
            // emptyListItem is a placeholder Movie flagged isEmptyItem with id -1, columnsCount 4
            // lays the cards in four columns, and headerContent draws nothing extra, so the header
            // text found below comes from headerText.
            StbBaseListScreenVerticalGridNew(
                source = source,
                initSelectedItemId = movies[1].id,
                headerText = "All movies",
                emptyListItem = Movie(id = -1, name = "", isFavorite = false, free = false, isEmptyItem = true),
                onItemClick = { opened += it },
                gridState = rememberTvLazyGridState(),
                card = { item, modifier, _, _, _, _ -> Text(item.name.orEmpty(), modifier) },
                cardWidth = 120.dp,
                cardHeight = 80.dp,
                headerContent = { _, _ -> },
                stateListener = rememberedListScreenState(0),
                modifier = Modifier,
                onExternalKeyEvents = { false },
                columnsCount = 4,
                isNeedSubscribeText = false,
                isNeedUpdateItemsCountAfterNewListApply = true,
            )
        }
        compose.waitForIdle()
        compose.onNodeWithText("All movies").assertExists()
        // The first movie is shown as well, not only the selected one.
        compose.onNodeWithText(movies[0].name!!).assertExists()

        // OK down then up; the click arrives as movies[1] because the focus starts on
        // initSelectedItemId.
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, AndroidKeyEvent.KEYCODE_DPAD_CENTER)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, AndroidKeyEvent.KEYCODE_DPAD_CENTER)))
        compose.waitForIdle()
        assertEquals(listOf(movies[1].id), opened.map { it.id })
    }
}
