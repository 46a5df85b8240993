/*
 * Composes StbPlayerSettingsScreen with two audio tracks and no other settings lists, then clicks
 * through to the audio list. It checks that picking a track sends exactly one SELECT_AUDIO_TRACK
 * command carrying that track. Commands are caught by a recording listener on the view model,
 * whose mediaController the screen is given.
 */
package com.tordanor.media_ui.compose.stb.settings

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.media_core.MediaAction
import com.tordanor.media_ui.compose.MediaPlayerAction
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StbPlayerSettingsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theFirstPageOpensTheAudioListAndAChosenTrackGoesToThePlayer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(context))
        dimens = formMobileDimension(1920f, 1f)
        val viewModel = StbMediaViewModel()
        val sent = mutableListOf<MediaAction>()
        // Records instead of playing, so the test sees each command the screen's choices produce.
        viewModel.setDoPlayerActionListener(object : MediaPresenterImpl.DoPlayerAction {
            override fun sendPlayerAction(mediaAction: MediaAction) { sent.add(mediaAction) }
        })
        val english = Track(TrackType.AUDIO, 0, 0, "English", "en", true)
        // German is the track picked below, so the check shows the chosen track is sent rather
        // than the first one.
        val german = Track(TrackType.AUDIO, 1, 0, "Deutsch", "de", false)
        // The first and last slots are null; the middle one holds both tracks as a ListDto.
        val values = SettingsValues(null, ListDto(listOf(english, german)), null)
        compose.setContent {
            StbPlayerSettingsScreen(values, PlayerSettingsState.Common(), viewModel.mediaController, FocusRequester(), {})
        }

        // Without subtitles or qualities the first page offers audio only.
        compose.onNodeWithText("Audio").performClick()
        // Clicking the track name on the second page is what sends the command.
        compose.onNodeWithText("Deutsch").performClick()
        compose.waitForIdle()
        // Comparing the whole list checks that opening the audio page sent nothing and the pick
        // sent exactly one command.
        assertEquals(listOf(MediaPlayerAction.SELECT_AUDIO_TRACK), sent.map { it.playerAction })
        // single() also fails if more than one command was sent.
        assertEquals(german, sent.single().trackAudio)
    }
}
