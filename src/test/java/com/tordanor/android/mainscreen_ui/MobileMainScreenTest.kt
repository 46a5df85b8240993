/*
 * Drives the phone home screen end to end. shownHome installs the mobile config and global theme
 * values, builds a MainScreenViewModel over the stub server's repositories, composes
 * MobileMainScreen with the dialog manager's dialog inside a LocalDialogManager provider, and
 * returns the rows once the UI state is Content. Each test then clicks a row item, a banner, an
 * ACL-blocked title or a locked title. It checks either the NavigateAction the brain records or
 * the popup and PIN dialog that hold navigation back.
 */
package com.tordanor.android.mainscreen_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreen
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.tv_core.TvUseCase
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextReplacement
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenVerticalRowsMovieClick
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenVerticalRowsOnClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileDialogManagerDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileMainScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val home = HomeRepositories()
    /**
     * Records the brain actions the view model sends, and the tests look for the first
     * NavigateAction in it.
     */
    private val brain = RecordingBrain()

    /**
     * java.lang.reflect.Proxy also routes equals, hashCode and toString to this handler, so every
     * call except isDeviceTVBox throws and fails the test, those three included; isDeviceTVBox
     * answers false, the phone case.
     */
    private val phone = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        if (method.name == "isDeviceTVBox") false else throw UnsupportedOperationException(method.name)
    } as SystemProvider

    /** The movie and TV show use cases: a home item's action goes through the main screen use case. */
    private val unused = object : BaseUseCase {
        override fun onAction(action: Action) = Unit
        override suspend fun onBrainEvent(event: Event) = Unit
    }

    @After
    fun tearDown() = home.close()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Shared by the composition, through LocalDialogManager, and by the PIN test's click handler,
     * so a dialog it opens shows on screen and its dialogDto can be checked.
     */
    private val dialogs = DialogManager()
    /**
     * Set only in shownHome, so a test that reads it before calling shownHome throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: MainScreenViewModel

    /** The phone home over the stub server's rows, shown, with its rows in. */
    private fun shownHome(vararg config: Pair<String, Any?>): List<CommonRowsDataModel> {
        // The caller's pairs are spread after the defaults, as with getPinCode in the locked-title
        // test.
        installTestAppConfig(
            "isTvBox" to false, "isMoviesEnable" to true, "isRecommendedRowsEnable" to true, "isTvShowsEnable" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test", *config,
        )
        // The theme globals are set before setContent, so they are in place for the first
        // composition.
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        // Both the movie and TV show use case slots get unused, and the TV use case shares the
        // recording brain with the main screen use case.
        viewModel = MainScreenViewModel(
            MainScreenUseCase(home.repository, phone, brain),
            TvUseCase(brain, ChannelModel(), home.tvRepository),
            unused,
            unused,
        )

        // Started before composing, and the wait below covers the rows arriving either before or
        // after the first frame.
        viewModel.onCreateLogic()
        // The frame shows the dialog manager's dialog over the screen.
        compose.setContent {
            CompositionLocalProvider(LocalDialogManager provides dialogs) {
                MobileMainScreen(viewModel)
                MobileDialogManagerDialog()
            }
        }
        awaitUntil { viewModel.uiState.value is MainScreenUiStateMain.Content }
        // The state is read after the wait, so the cast to Content cannot fail.
        return (viewModel.uiState.value as MainScreenUiStateMain.Content).data
    }

    @Test
    fun theHomeRowsShowTheServersItemsAndAMovieOpensItsDetails() {
        val rows = shownHome()
        // Picks the first non-banner row that holds a Movie, so the click goes through a row item
        // rather than the banner pager.
        val movieRow = rows.first { row -> row.type !is SourceDataType.BannerType && row.children.orEmpty().any { it is Movie } }
        val movie = movieRow.children!!.first { it is Movie } as Movie

        // The row's category title, resolved from resources, must be on screen.
        compose.onNodeWithText(movieRow.type.getCategoryName(context.resources)).assertExists()
        // A title can appear on more than one node, so only the first enabled one is clicked.
        compose.onAllNodesWithText(movie.name!!).filter(isEnabled()).onFirst().performClick()
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigation.nextScreen)
        // The navigation carries a MovieAction.UpdateModelState holding the same movie, compared
        // by equals.
        assertEquals(movie, (navigation.data as MovieAction.UpdateModelState).movie)
    }

    /** The banner row (the first commit's banner pager) shows the server's banner and opens what it points at. */
    @Test
    fun theBannerRowShowsTheServersBannerAndItOpensItsTvShow() {
        val banners = shownHome().first { it.type is SourceDataType.BannerType }
        // These casts assume the server's first banner points at a TV show, and any other content
        // fails with ClassCastException.
        val banner = banners.children!!.first() as BannersContentEntity
        val show = banner.content as TvShow

        compose.onNodeWithText(banner.name!!).performClick()
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.TV_SHOW_PREVIEW, navigation.nextScreen)
        // The TV show preview receives the banner's content, not the banner itself.
        assertEquals(show, (navigation.data as TvShowAction.UpdateModelAction).selectedTvShow)
    }

    /** On the phone: a home row's blocked title shows its popup instead of opening, and OK closes it. */
    @Test
    fun aBlockedTitleOfAHomeRowShowsItsPopup() {
        val rows = shownHome()
        // Picks the first row that holds an ACL-blocked movie in the server's data.
        val row = rows.first { it.children.orEmpty().any { item -> item is Movie && item.isBlockedByAcl } }
        val blocked = row.children!!.first { it is Movie && it.isBlockedByAcl } as Movie

        // The home scrolls down to the title's row, and the row to the title.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(row.type.getCategoryName(context.resources)))
        // Each scrollable node is tried in turn until one can scroll to the title, and runCatching
        // turns the failure on nodes that lack the title into false, so the next node is tried.
        awaitUntil {
            compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.any { index ->
                runCatching { compose.onAllNodes(hasScrollToNodeAction())[index].performScrollToNode(hasText(blocked.name!!)) }.isSuccess
            }
        }
        compose.onAllNodesWithText(blocked.name!!).filter(isEnabled()).onFirst().performClick()
        // The popup is recognised by its Ok button, and waiting until no Ok node remains shows
        // that the click closed it.
        awaitUntil { compose.onAllNodesWithText("Ok").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ok").performClick()
        awaitUntil { compose.onAllNodesWithText("Ok").fetchSemanticsNodes().isEmpty() }
        // The blocked title never navigated, neither on the click nor after Ok.
        assertTrue(brain.actions.none { it is BrainAction.NavigateAction })
    }

    /** On the phone: a home row's locked title asks for the PIN, and the right one opens it. */
    @Test
    fun aLockedTitleOfAHomeRowOpensOnceTheRightPinIsGiven() {
        // Adds getPinCode as 1234 to the config, the same digits typed into the PIN field below.
        val rows = shownHome("getPinCode" to "1234")
        val row = rows.first { it.type !is SourceDataType.BannerType && it.children.orEmpty().any { item -> item is Movie } }
        // The copy is marked isLocked, so the lock path is taken whatever the server says about
        // this movie.
        val movie = (row.children!!.first { it is Movie } as Movie).copy(isLocked = true)

        // The row's movie click, as the screen joins it.
        MobileMainScreenVerticalRowsMovieClick(context, MobileMainScreenVerticalRowsOnClick(ListDto(rows), dialogs, viewModel::onAction))(movie, row.type)
        awaitUntil { compose.onAllNodes(hasTestTag("mobile_pin_field")).fetchSemanticsNodes().isNotEmpty() }
        // Nothing navigates while the PIN field is open.
        assertTrue(brain.actions.none { it is BrainAction.NavigateAction })
        compose.onNodeWithTag("mobile_pin_field").performTextReplacement("1234")
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        // After the right PIN, the dialog manager holds no dialog.
        assertEquals(null, dialogs.dialogDto.value)
    }
}
