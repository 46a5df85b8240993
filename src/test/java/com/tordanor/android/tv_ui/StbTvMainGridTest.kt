/*
 * Composes the STB TV main grid for a StbTvViewModel over TvUseCase and the stub server, with a TV
 * box config and a horizontal nav bar. setUp starts the view model and waits until its state is
 * ContentGridType. The test then shows the grid under a NavBarController and waits for the start
 * category's News 24. It picks Sports and then Arena Live through their OnClick semantics actions,
 * and waits for the player state with channel 6's stream.
 */
package com.tordanor.android.tv_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.main.StbTvMainScreenGridLambda
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB TV main screen's categories and channel grid, shown from the view model's state over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbTvMainGridTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: StubServer
    private lateinit var viewModel: StbTvViewModel
    private val store = ViewModelStore()


    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isEnableNewTvMain" to true,
            "isVerticalNavBar" to false, "getStbFlavourColor" to CurrentStbFlavorColor(context))
        // The grid composables read these global dimens, here for a 1920 width, so they must be
        // set before composition.
        dimens = formMobileDimension(1920f, 1f)
        server = StubServer().start()
        val repository = signedInTvRepository(server)
        val useCase = TvUseCase(RecordingBrain(), ChannelModel(), repository)
        viewModel = ViewModelProvider(store, SingleViewModelFactory { StbTvViewModel(useCase) })[StbTvViewModel::class.java]
        PinCodeLockedUtils.setDefaultLockedValues()
        viewModel.onCreateLogic()
        // The test composes the grid only in this state, so setUp waits for it first.
        awaitUntil { viewModel.uiState.value is TvMainUiState.ContentGridType }
    }

    @After
    fun tearDown() {
        // Clears the view model before the server stops, so its cleanup runs while the server is
        // still up.
        store.clear()
        server.stop()
    }

    @Test
    fun aCategoryShowsItsChannelsAndAChosenChannelPlays() {
        // A controller with an empty lambda, which the grid needs as an argument.
        val qcs = StbQCSController { }
        compose.setContent {
            CompositionLocalProvider(LocalNavBarController provides NavBarController()) {
                val state = viewModel.uiState.value
                // StbTvMainScreenGridLambda returns a composable, which is called at once. It is
                // shown only while the state is ContentGridType.
                if (state is TvMainUiState.ContentGridType) StbTvMainScreenGridLambda(state, viewModel::onAction, { false }, qcs)()
            }
        }
        // The start category's channels show before any category is chosen.
        awaitUntil { runCatching { compose.onNodeWithText("News 24").assertExists() }.isSuccess }
        // Runs the node's OnClick semantics action directly, with no touch input.
        compose.onNodeWithText("Sports").performSemanticsAction(SemanticsActions.OnClick)
        // The start category holds Arena Live too: the sports list is the one without News 24.
        awaitUntil {
            // Both checks sit in one runCatching, so the wait ends only when News 24 is gone and
            // Arena Live is shown at the same moment.
            runCatching { compose.onNodeWithText("News 24").assertDoesNotExist(); compose.onNodeWithText("Arena Live").assertExists() }.isSuccess
        }

        compose.onNodeWithText("Arena Live").performSemanticsAction(SemanticsActions.OnClick)
        // Passes once the view model has turned to the player and plays channel 6's live stream.
        awaitUntil {
            viewModel.uiState.value is TvPlayerUiState.UiPlayer &&
                viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.endsWith("/tv/live/6/index.m3u8") == true
        }
    }
}
