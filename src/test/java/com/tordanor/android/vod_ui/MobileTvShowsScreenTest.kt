/*
 * Renders the phone TV shows screen over the stub server and follows one show from its card to its
 * seasons and episodes. The use case and view model are built the same way as for the movies
 * screen and started before the content is set. After the card click, the test waits for the
 * preview state to hold show 201. It then repeatedly selects the first season until the season
 * chip and an episode title show.
 */
package com.tordanor.android.vod_ui

import com.tordanor.android.installPhoneScreenConfig
import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.MobileTvShowsScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the phone (route TV_SHOW): the TV shows rows from the stub server; a show's card opens its details with its seasons and episodes. */
@RunWith(RobolectricTestRunner::class)
class MobileTvShowsScreenTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    private val brain = RecordingBrain()

    @Test
    fun theRowsShowTheServersShowsAndAShowsDetailsListItsSeasonsAndEpisodes() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installPhoneScreenConfig()
        val useCase = TvShowUseCase(server.vodRepository(VodDbSourceImpl(context)), brain)
        // Taken from the test's ViewModelStore through a single-view-model factory.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { MobileTvShowViewModel(useCase) })[MobileTvShowViewModel::class.java]
        viewModel.onCreateLogic()
        val media = MobileMediaViewModel()
        compose.setContent { MobileTvShowsScreen(viewModel, { media }, {}) }

        awaitUntil { shown("Harbour Town") }
        val cards = compose.onAllNodesWithText("Harbour Town")
        // Several nodes can carry the show's name, and some are not displayed, so the first
        // displayed one is clicked.
        cards.fetchSemanticsNodes().indices.map { cards[it] }.first { it.isDisplayed() }.performSemanticsAction(SemanticsActions.OnClick)
        awaitUntil { (viewModel.mobileChannelsStateTvShowsFlow.value as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 }
        // Its seasons' chips and the chosen season's episodes (a chip's choice, asked again while none is chosen).
        val chooseFirstSeason = {
            val first = viewModel.linkEnvironmentStateFlow().value?.seasons?.getDataList()?.firstOrNull() as? TvShowSeason
            if (first != null && (viewModel.mobileChannelsStateTvShowsFlow.value as? TvShowPreviewUiState.Content)?.selectedSeason == null) {
                viewModel.onAction(TvShowAction.SelectTvShowSeason(201, first))
            }
        }
        // Done when the "Season 1" chip shows and an episode whose text contains "The Catch" has
        // been composed.
        awaitUntil(chooseFirstSeason) { shown("Season 1") && compose.onAllNodesWithText("The Catch", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
