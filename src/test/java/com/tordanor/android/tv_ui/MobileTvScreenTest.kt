/*
 * Two phone screen tests on ServerScreenTest. That base is given how to start and stop the stub
 * server and supplies the server, view model store and compose rule used here. The first test
 * builds MobileTvViewModel over TvUseCase, waits for the start grid, picks Movies, composes the
 * full MobileTvScreen and clicks the locked Cinema Classic. It then types the PIN and waits for
 * channel 7's unlocked stream. The second test needs no server data: it composes one
 * MobileChannelCard for a hand-made item, clicks it, and checks the flag on that item's channel.
 */
package com.tordanor.android.tv_ui

import android.content.Context
import androidx.compose.material.Typography
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileTvScreen
import com.tordanor.android.tv_ui.presenter.LivePresenterUI
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/**
 * On the phone's TV screen: a chosen locked channel asks for the PIN; the right one plays it. A channel card's
 * favourite toggle stays with its channel, so a card drawn again shows it.
 */
@RunWith(RobolectricTestRunner::class)
class MobileTvScreenTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    @Test
    fun aChosenLockedChannelAsksForThePinAndThenPlays() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // getPinCode must equal the PIN typed into the field below, 1234.
        installTestAppConfig("isSessionValid" to true, "isTvBox" to false, "isEnableNewTvMain" to true, "getPinCode" to "1234",
            "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test", "getDefaultAudioLang" to "en", "getDefaultSubsLang" to null)
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        val repository = signedInTvRepository(server)
        val useCase = TvUseCase(RecordingBrain(), ChannelModel(), repository)
        // Built through the base class's store, like the view models in the other screen tests.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { MobileTvViewModel(useCase, LivePresenterUI()) })[MobileTvViewModel::class.java]
        PinCodeLockedUtils.setDefaultLockedValues()
        viewModel.onCreateLogic()
        // The category is chosen once the start's channels show, as a user would: the start's own
        // request, 150 ms after its categories, is made for the category selected by then.
        awaitUntil { (viewModel.uiState.value as? TvMainUiState.ContentGridType)?.pagingSourceChannels != null }
        viewModel.onAction(TvAction.SelectCategoryAction(TvCategory(3, "Movies")))
        // The screen takes the media view model through a lambda and gets this single instance
        // each time.
        val media = MobileMediaViewModel()
        compose.setContent { MobileTvScreen(viewModel, { media }, {}) }

        // Waits for the channel to appear, then clicks it.
        awaitUntil { runCatching { compose.onNodeWithText("Cinema Classic").assertExists() }.isSuccess }
        compose.onNodeWithText("Cinema Classic").performClick()
        // The click first yields a locked player item; the PIN prompt text is waited for only
        // after that.
        awaitUntil { viewModel.playerItemState.value?.isLocked == true }
        awaitUntil { runCatching { compose.onNodeWithText("Enter the PIN code to watch this content").assertExists() }.isSuccess }

        // Replacing the field's text with 1234 is all the input given; no confirm button is
        // pressed before the wait.
        compose.onNodeWithTag("mobile_pin_field").performTextReplacement("1234")
        // Both must hold at once: the item is unlocked, and its URL is channel 7's live stream.
        awaitUntil {
            val item = viewModel.playerItemState.value
            item?.isLocked == false && item.mediaUrl?.playbackUrl?.endsWith("/tv/live/7/index.m3u8") == true
        }
    }

    @Test
    fun aChannelCardsFavouriteToggleIsKeptByItsChannel() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // No session or PIN config here, because nothing in this test reaches the server.
        installTestAppConfig("isTvBox" to false, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        // The card's own channel object, checked directly after the click.
        val item = ChannelItem(BaseChannel(1, "News 24"))
        compose.setContent { MobileChannelCard(item) }

        // The first clickable node in the card is the one clicked; the assertion shows the click
        // set isFavorite on this item's channel.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        // Lets the click handler and any recomposition finish before the flag is read.
        compose.waitForIdle()
        assertTrue(item.channel.isFavorite)
    }
}
