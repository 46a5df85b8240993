package com.tordanor.android.vod_ui

import android.content.Context
import androidx.compose.material.Typography
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.StbTvShowsScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import org.junit.Test
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.view.KeyEvent as AndroidKeyEvent

/** On the set-top box: the TV shows screen from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class StbTvShowsScreenTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    @Test
    fun theRowsShowTheShowsAndAShowsSeasonCardsLeadToAnEpisodeThatPlaysThenTheNextAndTheSeriesPanelsChoice() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installStbScreenConfig()
        typography = Typography()
        val useCase = TvShowUseCase(server.vodRepository(VodDbSourceImpl(context)), RecordingBrain())
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbTvShowViewModel(useCase) })[StbTvShowViewModel::class.java]
        viewModel.onCreateLogic()
        awaitUntil { viewModel.tvShowUiState is TvShowMainUiState.Content }
        compose.setContent { StbTvShowsScreen(viewModel) }
        awaitUntil { shown("Harbour Town") }

        // OK opens the focused show's details; Right then OK chooses its season selection.
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { (viewModel.tvShowUiState as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 && shown("Select season") }
        press(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { shown("Season 1") && shown("Season 2") }

        // The first season's card (the season cards are the clickable ones) shows its episode cards;
        // a chosen episode plays.
        compose.onAllNodes(hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        awaitUntil { shown("Low Tide") }
        compose.onAllNodes(hasText("Low Tide") and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        // The player asks for the episode's stream as it shows.
        awaitUntil {
            compose.waitForIdle()
            viewModel.linkPlayerItemStateFlow().value?.mediaUrl?.playbackUrl?.contains("/episode/402/") == true
        }
        // The remote's next key plays the season's next episode.
        press(AndroidKeyEvent.KEYCODE_MEDIA_NEXT)
        awaitUntil({ press(AndroidKeyEvent.KEYCODE_MEDIA_NEXT) }) {
            compose.waitForIdle()
            viewModel.linkPlayerItemStateFlow().value?.mediaUrl?.playbackUrl?.contains("/episode/403/") == true
        }
        // The series button (left of the favourite one) opens the show's episodes; a chosen one plays.
        listOf(AndroidKeyEvent.KEYCODE_DPAD_DOWN, AndroidKeyEvent.KEYCODE_DPAD_RIGHT, AndroidKeyEvent.KEYCODE_DPAD_RIGHT, AndroidKeyEvent.KEYCODE_DPAD_RIGHT, AndroidKeyEvent.KEYCODE_DPAD_LEFT, AndroidKeyEvent.KEYCODE_DPAD_CENTER).forEach(::press)
        // The panel takes the remote: from the first season's card Right passes its text to its first episode.
        awaitUntil { shown("The Catch") }
        listOf(AndroidKeyEvent.KEYCODE_DPAD_RIGHT, AndroidKeyEvent.KEYCODE_DPAD_RIGHT, AndroidKeyEvent.KEYCODE_DPAD_CENTER).forEach(::press)
        awaitUntil {
            compose.waitForIdle()
            viewModel.linkPlayerItemStateFlow().value?.mediaUrl?.playbackUrl?.contains("/episode/401/") == true
        }
    }
}
