/*
 * Builds a paging source whose every page is one MovieRow holding the server's movies for that
 * page, and composes StbBaseMainMinaScreenContent over it, with each row drawn as a fake-focusable
 * row of Text cards. The test waits for the first row, checks that the focused movie's name
 * appears twice, once on its card and once in the preview, then presses Right and an OK down and
 * up and expects the click handler to get the second movie. The config and dimens are set before
 * composition, and the stub server is closed after each test.
 */
package com.tordanor.android.base_ui.compose.stb.rows

import androidx.activity.ComponentActivity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.repository.vod.SignedInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** The STB rows screen over a paging source of rows of the stub server's movies. */
@RunWith(RobolectricTestRunner::class)
class StbBaseMainMinaScreenContentTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Signed-in stub server backing the repository; closed in stop().
     */
    private val stub = SignedInServer()

    /**
     * Row entity: its id is the number of the page it was loaded from, and it carries that page's
     * movies.
     */
    private data class MovieRow(override val id: Int, val movies: List<Movie>) : BaseIdEntity

    @After
    fun stop() = stub.close()

    @Test
    fun rowsShowTheirMoviesAndOkOpensTheFocusedOne() {
        // Config and global dimens go in before the source and the composition are made.
        installTestAppConfig("isVerticalNavBar" to false, "getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        dimens = formMobileDimension(1920f, 1f)
        val repository = stub.vodRepository()
        val key = formDefaultPagingKey("0", PagingRequestType.Movie.toString(), "", SourceDataType.DefaultType)
        val options = DefaultRequestOptions(1, 0, SearchData(""), SourceDataType.DefaultType, PagingRequestType.Movie, key)
        // One row a page: the row holds that page of movies.
        val source = PagingSourceImpl(
            DefaultPagingRequestEngine<MovieRow>(options, { request, _ ->
                val movies = repository.getMovies(request.copy(pageSize = 4))
                // Each request fetches movies with its page size replaced by 4 on a copy; the
                // status is passed through, no data gives null instead of a row, and otherwise
                // there is one MovieRow whose id is the page, so page 0 gives Row 0.
                DataResult(movies.requestStatus, movies.data?.let { listOf(MovieRow(request.page, it)) })
            }),
            DefaultPagingOptions(1), MovieRow::class.java,
        )
        // Starts loading before composition; the screen shows rows as the data list fills.
        source.doInit()
        // Names of the clicked items, in order.
        val clicked = mutableListOf<String?>()
        compose.setContent {
            // contentItemSource casts each item to MovieRow, which holds because this source only
            // makes MovieRows; a row's header is Row plus its id, its click lambda records the
            // name and returns true, and every dimensions call gives the same MinaListDimensions.
            StbBaseMainMinaScreenContent(
                pagingSourceCategory = source,
                selectedCategoryId = 0,
                selectedItemId = null,
                contentItemSource = { params ->
                    val row = params.contentItem as MovieRow
                    StbBaseMinaListFakeFocusableRow(
                        ListDto(row.movies),
                        { item, _, _, _, _, _ -> Text(item.name.orEmpty()) },
                        params.minaState,
                        100.dp,
                        "Row ${row.id}",
                        params.linkInternalState,
                        params.updateSelectedRowValues,
                        { _, _, _, _ -> },
                        { item: BaseNameEntity -> clicked += item.name; true },
                        false, true, true, false,
                        params.width,
                        dimensions = params.dimensions,
                    )
                },
                previewContent = { onKey, focusItem, events, data -> StbRowsBasePreviewItem(onKey, focusItem, events, data) },
                focusRequester = remember { FocusRequester() },
                onExternalKeyEvents = { false },
                isForceMainFocused = true,
                isNeedSimulateUpByOkClick = { false },
                dimensions = { MinaListDimensions(120f, 100f, 16f) },
            )
        }
        // Waits up to 45 seconds for the first page, then for the screen to settle.
        compose.waitUntil(45_000) { source.getDataList().isNotEmpty() }
        compose.waitForIdle()
        // The first row's movies; their names locate the cards below.
        val movies = (source.getDataList().first() as MovieRow).movies
        compose.onNodeWithText("Row 0").assertExists()
        // The focused card's name stands on it and in the preview above the rows.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(movies[0].name!!).fetchSemanticsNodes().size == 2 }

        // Right moves the focus from the first card to the second; waiting for two nodes with the
        // new name confirms the preview followed.
        press(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(movies[1].name!!).fetchSemanticsNodes().size == 2 }
        // OK down then up; exactly one click is recorded, for movies[1].
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.ACTION_UP)
        assertEquals(listOf(movies[1].name), clicked)
    }

    /**
     * Sends one event to the root, down by default, and waits for the recomposition.
     */
    private fun press(code: Int, action: Int = AndroidKeyEvent.ACTION_DOWN) {
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(action, code)))
        compose.waitForIdle()
    }
}
