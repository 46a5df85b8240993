/*
 * Composes the phone TV main grid for a MobileTvViewModel built over TvUseCase and a signed-in
 * repository on the stub server. It then picks a category and clicks a channel. setUp installs the
 * phone config (isTvBox false), sets the global dimens, typography and colors that the composables
 * read, and starts the view model. It waits until the grid state has a channels paging source. The
 * grid is composed only while the state is ContentGridType.
 */
package com.tordanor.android.tv_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component.MobileTvMainGridScreen
import com.tordanor.android.tv_ui.presenter.LivePresenterUI
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The phone's TV main screen: the chosen category's channel grid from the stub server; a chosen channel plays. */
@RunWith(RobolectricTestRunner::class)
class MobileTvMainGridTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: StubServer
    private lateinit var viewModel: MobileTvViewModel
    /**
     * A store of the test's own: the factory creates the view model in it, and tearDown clears it.
     */
    private val store = ViewModelStore()


    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isSessionValid" to true, "isTvBox" to false, "isEnableNewTvMain" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        // The composables read these globals, so they must be set before setContent runs.
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        server = StubServer().start()
        val repository = signedInTvRepository(server)
        val useCase = TvUseCase(RecordingBrain(), ChannelModel(), repository)
        // SingleViewModelFactory builds the view model from this lambda, so the provider returns
        // this exact use case wiring.
        viewModel = ViewModelProvider(store, SingleViewModelFactory { MobileTvViewModel(useCase, LivePresenterUI()) })[MobileTvViewModel::class.java]
        PinCodeLockedUtils.setDefaultLockedValues()
        // Starts the view model's loading; the wait below depends on the categories and the first
        // channels it fetches.
        viewModel.onCreateLogic()
        // The start's own channel request comes 150 ms after its categories: a category is chosen after it.
        awaitUntil { (viewModel.uiState.value as? TvMainUiState.ContentGridType)?.pagingSourceChannels != null }
    }

    @After
    fun tearDown() {
        // Clears the view model before the server stops, so its cleanup runs while the server is
        // still up.
        store.clear()
        server.stop()
    }

    @Test
    fun theChosenCategorysChannelsShowAndAChosenChannelPlays() {
        // Until a category's channels come, the grid screen shows its progress only.
        viewModel.onAction(TvAction.SelectCategoryAction(TvCategory(2, "Sports")))
        // Reads uiState inside composition, so the content recomposes when the state changes and
        // drops out once the state is no longer ContentGridType.
        compose.setContent {
            val state = viewModel.uiState.value
            // The false and the TV_MAIN_SCREEN entry are passed as the phone screen would pass
            // them.
            if (state is TvMainUiState.ContentGridType) MobileTvMainGridScreen(state, viewModel::onAction, NavigationItems.TV_MAIN_SCREEN, false)
        }
        // The grid can be composed again between a look and a click: clicked once it stays.
        awaitUntil { runCatching { compose.onNodeWithText("Arena Live").performClick() }.isSuccess }
        // Passes only once the view model is in the player state and its item's URL is channel 6's
        // live stream. Clicking Arena Live must lead there.
        awaitUntil {
            viewModel.uiState.value is TvPlayerUiState.UiPlayer &&
                viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.endsWith("/tv/live/6/index.m3u8") == true
        }
    }
}
