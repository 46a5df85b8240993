/*
 * Runs the set-top-box home on the STB rows screen over the stub server that ServerScreenTest
 * holds; that base class is built with a HomeRepositories factory and its close function. The view
 * model is started and awaited until Content before StbMainScreen is composed. The test then waits
 * for the banner text, presses D-pad centre and checks the TV show preview navigation that the
 * recording brain sees.
 */
package com.tordanor.android.mainscreen_ui

import androidx.compose.material.Typography
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreen
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** On the set-top box: the home's rows on the rows screen, from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbMainScreenTest : ServerScreenTest<HomeRepositories>({ HomeRepositories() }, HomeRepositories::close) {
    private val brain = RecordingBrain()
    // Fills the view model's two BaseUseCase slots, and both of its calls return Unit.
    private val unused = object : BaseUseCase {
        override fun onAction(action: Action) = Unit
        override suspend fun onBrainEvent(event: Event) = Unit
    }

    @Test
    fun theBannerRowShowsTheFirstBannerAndOkOpensWhatItShows() {
        installStbScreenConfig("isMoviesEnable" to true, "isRecommendedRowsEnable" to true, "isLiveEventsEnable" to true)
        typography = Typography()
        // Reports a TV box, and the same Proxy rule applies: any other SystemProvider call throws,
        // equals and hashCode included.
        val tvBox = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
            if (method.name == "isDeviceTVBox") true else throw UnsupportedOperationException(method.name)
        } as SystemProvider
        // The catchup use case shares the server's TV repository and the brain with the TV use
        // case.
        val viewModel = StbMainViewModel(
            MainScreenUseCase(server.repository, tvBox, brain),
            TvUseCase(brain, ChannelModel(), server.tvRepository),
            unused,
            unused,
            CatchupUseCase(brain, ChannelModel(), server.tvRepository),
        )
        viewModel.onCreateLogic()
        // Unlike the phone test, the rows are awaited before setContent, so the screen first
        // composes with content.
        awaitUntil { viewModel.uiState.value is MainScreenUiStateMain.Content }
        compose.setContent { StbMainScreen(viewModel, StbMediaViewModel()) }
        // The banner's title shows that the banner row is drawn before any key is pressed.
        awaitUntil { shown("Harbour Town: both seasons now") }

        // OK on the banner row reports the banner and opens its TV show's details.
        awaitUntil({ press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.TV_SHOW_PREVIEW, navigation.nextScreen)
        // The show is compared by id, 201, through a null-safe call on selectedTvShow.
        assertEquals(201, (navigation.data as TvShowAction.UpdateModelAction).selectedTvShow?.id)
    }
}
